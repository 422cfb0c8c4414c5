package app.game.core;

/** Names the heroes reach the render classes by (Renderable.ShaderPrograms.textureProgram). */
public interface Renderable {
    class ShaderPrograms extends app.game.render.ShaderPrograms {
    }
}
