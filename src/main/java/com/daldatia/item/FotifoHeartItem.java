package com.daldatia.item;

import net.minecraft.world.item.Item;

/**
 * 포티포의 심장. 인벤토리에 있기만 하면 죽음을 한 번 막아 준다 (실제 부활은
 * FotifoHeartEvents).
 */
public class FotifoHeartItem extends Item {

    public FotifoHeartItem(Properties properties) {
        super(properties);
    }
}
