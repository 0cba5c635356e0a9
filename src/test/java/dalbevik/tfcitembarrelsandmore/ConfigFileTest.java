/*
 * Writes a common config file setting pressMaxSpeedRPM to 240.0 into a fresh temporary game
 * directory, boots the game from that directory and checks that the configured value reads back as
 * 240.0.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

/** The common config is read from the game directory's config file. */
class ConfigFileTest {
    @Test
    void aValueWrittenInTheFileIsTheConfiguredValue() throws IOException {
        Path gameDir = Files.createTempDirectory("game");
        Files.createDirectories(gameDir.resolve("config"));
        // The file has to be in place before boot, which reads it from the game directory.
        Files.writeString(gameDir.resolve("config/tfc_item_barrels_and_more-common.toml"),
                "[expeller_press]\n\tpressMaxSpeedRPM = 240.0\n");
        Game.boot(gameDir);
        assertEquals(240.0, TIBAMConfig.COMMON.pressMaxSpeedRPM.get());
    }
}
