package com.daldatia.item;

import net.minecraft.world.item.Item;

/**
 * Лунная руна — ключ к лунному алтарю. Сама по себе ничего не делает: призыв Луны и трату руны
 * решает {@code MoonAltarBlock}.
 */
public class MoonRuneItem extends Item {

    public MoonRuneItem(Properties properties) {
        super(properties);
    }
}
