package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

// Stand-in for Forge's RenderLevelStageEvent: posted on the Forge bus at each stage of drawing the level.
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    public static class Stage {
        /**
         * Only one stage exists here, whereas Forge defines a stage for each drawing step.
         */
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage();
    }
}
