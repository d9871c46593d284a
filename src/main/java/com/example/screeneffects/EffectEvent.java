/*
 * Immutable event that pairs an effect name with an integer intensity. Both values are fixed in
 * the constructor and are only read through the getters.
 */
package com.example.screeneffects;

import net.minecraftforge.eventbus.api.Event;

public class EffectEvent extends Event {
    private final String effect;
    private final int intensity;

    public EffectEvent(String effect, int intensity) {
        this.effect = effect;
        this.intensity = intensity;
    }

    public String getEffect() {
        return effect;
    }

    public int getIntensity() {
        return intensity;
    }
}
