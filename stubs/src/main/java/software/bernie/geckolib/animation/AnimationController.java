// Stand-in for the host's software.bernie.geckolib.animation.AnimationController.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Asks its handler each frame which animation to play, and keeps when the current one started. */
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private double animationStartTick;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!animation.equals(currentAnimation)) {
            currentAnimation = animation;
            animationStartTick = animatable.getTick(animatable);
        }
    }

    public void stop() {
        currentAnimation = null;
    }

    /** Runs the handler for this frame; a STOP result stops the controller. */
    public void process(AnimationState<T> state) {
        state.setController(this);
        if (handler.handle(state) == PlayState.STOP) {
            stop();
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
