package com.caldedor.vs4_2.activity;

/* The Activity base that MainActivity, GameActivity and HeroSelectActivityOnline extend: HeroInfoActivity's role
   (hero detail popup showHeroDetail, isPicked), as HeroSelectActivity already uses it. */
public class SelectActivity extends HeroInfoActivity {
}
