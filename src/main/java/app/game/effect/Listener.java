package app.game.effect;

import app.game.hero.Unit;

/**
 * 이펙트 이벤트 처리
 */
public interface Listener {
    // 대상 유닛에 대한 콜백
    public void onHit(Unit target);
}
