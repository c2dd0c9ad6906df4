/*
 * Shows a two-button choice for one cradle entity, sends the picked option to the server with the
 * cradle's entity id, then closes. It also closes on any tick once the cradle is removed or leaves
 * its waiting state, and never pauses the game.
 */
package com.daldatia.client;

import com.daldatia.entity.princess.CradleChoicePayload;
import com.daldatia.entity.princess.WitherCradleEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class CradleChoiceScreen extends Screen {

    private final WitherCradleEntity cradle;

    public CradleChoiceScreen(WitherCradleEntity cradle) {
        super(Component.translatable("screen.daldatia.cradle.title"));
        this.cradle = cradle;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int y = this.height / 2;
        // Left button sends choice 0, right sends 1; both are 100 by 20, eight pixels apart around
        // the centre.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.daldatia.cradle.hatch"),
                        b -> choose(0)).bounds(cx - 104, y, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.daldatia.cradle.battle"),
                        b -> choose(1)).bounds(cx + 4, y, 100, 20).build());
    }

    private void choose(int choice) {
        PacketDistributor.sendToServer(new CradleChoicePayload(cradle.getId(), choice));
        onClose();
    }

    // The cradle is gone or no longer waiting - close rather than leave a dead button.
    @Override
    public void tick() {
        super.tick();
        if (this.cradle.isRemoved() || this.cradle.getCradleState() != WitherCradleEntity.CradleState.WAITING) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps ticking behind the screen, so the cradle can change state and tick()
        // notices it.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int y = this.height / 2;
        // Title and question sit 44 and 26 pixels above the buttons' top edge, the warning 12
        // pixels below their bottom.
        graphics.drawCenteredString(this.font, this.title, cx, y - 44, 0xFFFFFF);
        graphics.drawCenteredString(this.font, Component.translatable("screen.daldatia.cradle.question"),
                cx, y - 26, 0xC0C0C0);
        graphics.drawCenteredString(this.font, Component.translatable("screen.daldatia.cradle.warning"),
                cx, y + 32, 0x909090);
    }
}
