// Stand-in for NeoForge 21.1's FML @EventBusSubscriber: names the bus that a class's static listeners go on.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus { GAME, MOD }
}
