// Stand-in for the host's software.bernie.geckolib.animation.PlayState.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
