package dev.garvirel.claimplus.utils;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Colours and sends plugin messages.
 */
public class MessageUtil {

    /**
     * Every '&' becomes the section sign, the same rule ConfigManager applies to messages.
     */
    public static String color(String text) {
        return text.replace("&", "§");
    }

    public static void send(Player player, String text) {
        player.sendMessage(color(text));
    }

    public static void sendActionBar(Player player, String text) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(color(text)));
    }

    /**
     * Pairs of placeholder and value: replace(msg, "%player%", name, "%blocks%", 100). Values may
     * be any object, and are written with String.valueOf.
     */
    public static String replace(String text, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        return text;
    }
}
