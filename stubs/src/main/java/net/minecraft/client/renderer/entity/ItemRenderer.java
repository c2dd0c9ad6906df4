// Stand-in for the host's net.minecraft.client.renderer.entity.ItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {
    /** The glint layer is not drawn by the stand-in, so the item's own buffer is returned. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffer, RenderType type, boolean isItem,
                                                     boolean glint) {
        return buffer.getBuffer(type);
    }
}
