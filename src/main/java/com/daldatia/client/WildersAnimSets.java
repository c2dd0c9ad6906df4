/*
 * Adapts thirteen per-model animation enums to one AnimSet interface, so WildersModel can drive
 * any Wilders model through the same two calls. byId turns a raw animation id into an Info, or
 * returns null when the enum's own byId finds no constant. pick picks a locomotion state from
 * limbSwingAmount and, for some models, from ground contact or velocity. It then feeds that
 * constant's ordinal back through byId, so both paths build Info in the same way. Each anonymous
 * set differs only in its enum type and in the rule inside pick.
 */
package com.daldatia.client;

import com.daldatia.entity.wilders.BatHordeAnim;
import com.daldatia.entity.wilders.BladAnim;
import com.daldatia.entity.wilders.CheetahHordeAnim;
import com.daldatia.entity.wilders.EagleHordeAnim;
import com.daldatia.entity.wilders.HornetHordeAnim;
import com.daldatia.entity.wilders.HorneteAnim;
import com.daldatia.entity.wilders.KnightioAnim;
import com.daldatia.entity.wilders.RagonAnim;
import com.daldatia.entity.wilders.RhinoHordeAnim;
import com.daldatia.entity.wilders.RinoAnim;
import com.daldatia.entity.wilders.TachionAnim;
import com.daldatia.entity.wilders.TigerHordeAnim;
import com.daldatia.entity.wilders.TigurAnim;
import com.daldatia.entity.wilders.WildersMob;

/**
 * Per-model animation sets: each maps its model's animation ids to name, loop
 * mode and ordinal, and picks a locomotion animation from the mob's movement.
 */
public final class WildersAnimSets {
    private WildersAnimSets() {}

    /**
     * WildersModel reads pick's result without a null check, so the byId lookup inside each pick
     * must resolve for the constant it chose. A null from byId means that no server animation is
     * set.
     */
    public interface AnimSet {
        Info byId(int id);
        Info pick(WildersMob e, float limbSwingAmount);
    }

    /**
     * key holds the enum ordinal, which is handed to PoseAnimator.apply along with the keyframes
     * found by name. loop is true only for the enum's LOOP mode.
     */
    public record Info(String name, boolean loop, int key) {}

    public static final AnimSet HORNET = new AnimSet() {
        @Override public Info byId(int id) {
            HornetHordeAnim a = HornetHordeAnim.byId(id);
            // The null check lets an unknown or unset id fall through to the locomotion fallback
            // in WildersModel instead of failing here.
            return a == null ? null : new Info(a.animName(), a.loop() == HornetHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // A limb swing above 0.05 counts as walking. For example, 0.03 gives IDLE and 0.2
            // gives WALK. Most of the sets below use this same cut-off.
            HornetHordeAnim a = ls > 0.05F ? HornetHordeAnim.WALK : HornetHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet HORNETE = new AnimSet() {
        @Override public Info byId(int id) {
            HorneteAnim a = HorneteAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == HorneteAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            HorneteAnim a = ls > 0.05F ? HorneteAnim.WALK : HorneteAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet TIGUR = new AnimSet() {
        @Override public Info byId(int id) {
            TigurAnim a = TigurAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == TigurAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            TigurAnim a = ls > 0.05F ? TigurAnim.WALK : TigurAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet TIGER = new AnimSet() {
        @Override public Info byId(int id) {
            TigerHordeAnim a = TigerHordeAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == TigerHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            TigerHordeAnim a = ls > 0.05F ? TigerHordeAnim.WALK : TigerHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet EAGLE = new AnimSet() {
        @Override public Info byId(int id) {
            EagleHordeAnim a = EagleHordeAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == EagleHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // The squared velocity is compared with 0.004, which is a speed of about 0.063 blocks
            // per tick. The eagle therefore counts as moving from its velocity alone, even when
            // limbSwingAmount stays low.
            boolean moving = ls > 0.05F || e.getDeltaMovement().lengthSqr() > 0.004;
            EagleHordeAnim a = moving ? EagleHordeAnim.WALK : EagleHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet RHINO = new AnimSet() {
        @Override public Info byId(int id) {
            RhinoHordeAnim a = RhinoHordeAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == RhinoHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            RhinoHordeAnim a = ls > 0.05F ? RhinoHordeAnim.WALK : RhinoHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet CHEETAH = new AnimSet() {
        @Override public Info byId(int id) {
            CheetahHordeAnim a = CheetahHordeAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == CheetahHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // RUN must be tested first, because every value above 0.6 also passes 0.05. For
            // example, 0.7 gives RUN, 0.3 gives WALK and 0.02 gives IDLE.
            CheetahHordeAnim a = ls > 0.6F ? CheetahHordeAnim.RUN
                    : ls > 0.05F ? CheetahHordeAnim.WALK : CheetahHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet BAT = new AnimSet() {
        @Override public Info byId(int id) {
            BatHordeAnim a = BatHordeAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == BatHordeAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // Being airborne or having limb swing both give FLY. Only standing still on the ground
            // gives IDLE.
            boolean flying = !e.onGround() || ls > 0.05F;
            BatHordeAnim a = flying ? BatHordeAnim.FLY : BatHordeAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet KNIGHTIO = new AnimSet() {
        @Override public Info byId(int id) {
            KnightioAnim a = KnightioAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == KnightioAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // Being airborne takes priority, so FLY is chosen whatever the limb swing. On the
            // ground, the usual 0.05 threshold splits WALK from IDLE.
            KnightioAnim a = !e.onGround() ? KnightioAnim.FLY
                    : ls > 0.05F ? KnightioAnim.WALK : KnightioAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet RINO = new AnimSet() {
        @Override public Info byId(int id) {
            RinoAnim a = RinoAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == RinoAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            RinoAnim a = ls > 0.05F ? RinoAnim.WALK : RinoAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet BLAD = new AnimSet() {
        @Override public Info byId(int id) {
            BladAnim a = BladAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == BladAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // This is the bat rule written the other way round: IDLE only when grounded with limb
            // swing of at most 0.05, and FLY otherwise.
            BladAnim a = e.onGround() && !(ls > 0.05F) ? BladAnim.IDLE : BladAnim.FLY;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet RAGON = new AnimSet() {
        @Override public Info byId(int id) {
            RagonAnim a = RagonAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == RagonAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            RagonAnim a = ls > 0.05F ? RagonAnim.WALK : RagonAnim.IDLE;
            return byId(a.ordinal());
        }
    };

    public static final AnimSet TACHION = new AnimSet() {
        @Override public Info byId(int id) {
            TachionAnim a = TachionAnim.byId(id);
            return a == null ? null : new Info(a.animName(), a.loop() == TachionAnim.Loop.LOOP, a.ordinal());
        }
        @Override public Info pick(WildersMob e, float ls) {
            // This uses the same three-step scale as CHEETAH: above 0.6 gives RUN, above 0.05
            // gives WALK, and anything else gives IDLE.
            TachionAnim a = ls > 0.6F ? TachionAnim.RUN
                    : ls > 0.05F ? TachionAnim.WALK : TachionAnim.IDLE;
            return byId(a.ordinal());
        }
    };
}
