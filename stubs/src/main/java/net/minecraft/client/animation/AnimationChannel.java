// Stand-in for the host's net.minecraft.client.animation.AnimationChannel.
package net.minecraft.client.animation;

import org.joml.Vector3f;

import net.minecraft.client.model.geom.ModelPart;

public record AnimationChannel(Target target, Keyframe... keyframes) {

    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    public static final class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;

        private Targets() {
        }
    }

    public static final class Interpolations {
        public static final Interpolation LINEAR = (dest, alpha, keyframes, from, to, scale) -> {
            Vector3f a = keyframes[from].target();
            Vector3f b = keyframes[to].target();
            return a.lerp(b, alpha, dest).mul(scale);
        };

        public static final Interpolation CATMULLROM = (dest, alpha, keyframes, from, to, scale) -> {
            Vector3f p0 = keyframes[Math.max(0, from - 1)].target();
            Vector3f p1 = keyframes[from].target();
            Vector3f p2 = keyframes[to].target();
            Vector3f p3 = keyframes[Math.min(keyframes.length - 1, to + 1)].target();
            dest.set(catmull(alpha, p0.x(), p1.x(), p2.x(), p3.x()),
                    catmull(alpha, p0.y(), p1.y(), p2.y(), p3.y()),
                    catmull(alpha, p0.z(), p1.z(), p2.z(), p3.z()));
            return dest.mul(scale);
        };

        private Interpolations() {
        }

        private static float catmull(float t, float p0, float p1, float p2, float p3) {
            float t2 = t * t;
            float t3 = t2 * t;
            return 0.5F * (2F * p1 + (p2 - p0) * t + (2F * p0 - 5F * p1 + 4F * p2 - p3) * t2
                    + (3F * p1 - p0 - 3F * p2 + p3) * t3);
        }
    }
}
