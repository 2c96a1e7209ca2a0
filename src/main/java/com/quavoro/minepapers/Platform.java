package com.quavoro.minepapers;

import com.quavoro.minepapers.network.ModPacket;
import com.quavoro.minepapers.picture.ContainerPictureFrame;

import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.server.MinecraftServer;

/**
 * То, что у каждого загрузчика делается по-своему: доставка пакетов и открытие окна
 * рамки.
 */
public interface Platform {

    /** Клиент → сервер. */
    void sendToServer(ModPacket packet);

    /** Сервер → один клиент. */
    void sendToPlayer(class_3222 player, ModPacket packet);

    /** Открыть окно рамки с данными о картине. */
    void openMenu(class_3222 player, class_3908 menu, ContainerPictureFrame.OpenData data);

    /** Сервер мира. */
    MinecraftServer server();
}
