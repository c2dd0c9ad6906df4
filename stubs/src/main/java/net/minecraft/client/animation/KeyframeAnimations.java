// Stand-in for the host's net.minecraft.client.animation.KeyframeAnimations.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

public final class KeyframeAnimations {
    private KeyframeAnimations() {
    }

    /** Adds the definition's channel values at {@code elapsedMillis} onto the named parts of the model. */
    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, long elapsedMillis,
                               float scale, Vector3f cache) {
        float seconds = elapsedMillis / 1000F;
        float length = definition.lengthInSeconds();
        if (definition.looping() && length > 0F) {
            seconds %= length;
        } else {
            seconds = Math.min(seconds, length);
        }
        for (Map.Entry<String, List<AnimationChannel>> entry : definition.boneAnimations().entrySet()) {
            ModelPart part = model.getAnyDescendantWithName(entry.getKey()).orElse(null);
            if (part == null) {
                continue;
            }
            for (AnimationChannel channel : entry.getValue()) {
                Keyframe[] keys = channel.keyframes();
                if (keys.length == 0) {
                    continue;
                }
                int from = 0;
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].timestamp() <= seconds) {
                        from = i;
                    }
                }
                int to = Math.min(keys.length - 1, from + 1);
                float span = keys[to].timestamp() - keys[from].timestamp();
                float alpha = span > 0F ? Math.max(0F, Math.min(1F, (seconds - keys[from].timestamp()) / span)) : 0F;
                keys[to].interpolation().apply(cache, alpha, keys, from, to, scale);
                channel.target().apply(part, cache);
            }
        }
    }

    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f(x * (float) Math.PI / 180F, y * (float) Math.PI / 180F, z * (float) Math.PI / 180F);
    }

    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1D), (float) (y - 1D), (float) (z - 1D));
    }
}
