/*
 * Plays the splash animation and hands a new volley for the target to the boss at the start. The
 * boss then stands still and faces the target until the animation's tick count is reached.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.SplashVolley;

public class SplashBloodAttack extends IvelAttack {
    @Override
    protected void onStart() {
        play(IvelAnim.SPLASH_BLOOD);
        boss.addSplashVolley(new SplashVolley(boss, level, target));
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        if (tick() < IvelAnim.SPLASH_BLOOD.ticks()) boss.faceToward(target.position());
        return tick() >= IvelAnim.SPLASH_BLOOD.ticks();
    }
}
