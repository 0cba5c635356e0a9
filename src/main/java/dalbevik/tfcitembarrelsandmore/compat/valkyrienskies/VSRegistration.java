/*
 * This registers three transient Valkyrien Skies ship attachment types with VsCoreApi: the
 * propeller, sail and water paddle listener sets. It finds the API by reflection, probing two
 * known entry points in turn. Each type has a static flag that is set only when its registration
 * succeeds. Calling register() again retries only the types whose flag is still false, and other
 * code checks the is*Registered getters before it uses an attachment. Every failure is logged as a
 * warning rather than thrown, so a failure leaves that kind of thrust or propulsion disabled.
 */
package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.valkyrienskies.core.api.VsCoreApi;
import org.valkyrienskies.core.api.attachment.AttachmentRegistration;

import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

public final class VSRegistration {

    /**
     * Each flag turns true only after registerAttachment returns normally, and no code here sets
     * it back to false.
     */
    private static boolean propellerRegistered = false;
    private static boolean paddleRegistered = false;
    private static boolean sailsRegistered = false;

    public static void register() {
        // The API is looked up lazily and shared by the three steps. It stays null until a step
        // needs it.
        VsCoreApi api = null;

        if (!propellerRegistered) {
            api = findApi();
            if (api == null) {
                tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] Could not find VsCoreApi singleton — "
                        + "propeller thrust will be disabled. If you are running VS 2.4.x, "
                        + "please report this on the mod's issue tracker.");
            } else {
                try {
                    AttachmentRegistration<PropellerListenerSet> registration = api
                            .newAttachmentRegistrationBuilder(PropellerListenerSet.class)
                            .useTransientSerializer()
                            .build();
                    // Any exception is caught and logged. The log shows the exception's cause when
                    // it has one, and otherwise the exception itself.
                    api.registerAttachment(registration);
                    propellerRegistered = true;
                    tfcitembarrelsandmore.LOGGER.info("[TFC Maritime Travelers] Registered PropellerListenerSet with VsCoreApi.");
                } catch (Exception e) {
                    tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] registerAttachment failed for PropellerListenerSet "
                            + "— propeller thrust disabled. Cause: {}", e.getCause() != null ? e.getCause().toString() : e.toString());
                }
            }
        }

        if (!sailsRegistered) {
            // The API is reused from the propeller step. It is looked up again only when that step
            // was skipped or found nothing.
            if (api == null) api = findApi();
            if (api == null) {
                tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] Could not find VsCoreApi singleton — "
                        + "sail propulsion will be disabled.");
            } else {
                try {
                    AttachmentRegistration<SailListenerSet> registration = api
                            .newAttachmentRegistrationBuilder(SailListenerSet.class)
                            .useTransientSerializer()
                            .build();
                    api.registerAttachment(registration);
                    sailsRegistered = true;
                    tfcitembarrelsandmore.LOGGER.info("[TFC Maritime Travelers] Registered SailListenerSet with VsCoreApi.");
                } catch (Exception e) {
                    tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] registerAttachment failed for SailListenerSet "
                            + "— sail propulsion disabled. Cause: {}", e.getCause() != null ? e.getCause().toString() : e.toString());
                }
            }
        }

        if (!paddleRegistered) {
            if (api == null) api = findApi();
            if (api == null) {
                tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] Could not find VsCoreApi singleton — "
                        + "water paddle thrust will be disabled.");
                // Paddles are the last step, so returning here skips no other registration.
                return;
            }
            try {
                AttachmentRegistration<WaterPaddleListenerSet> registration = api
                        .newAttachmentRegistrationBuilder(WaterPaddleListenerSet.class)
                        .useTransientSerializer()
                        .build();
                api.registerAttachment(registration);
                paddleRegistered = true;
                tfcitembarrelsandmore.LOGGER.info("[TFC Maritime Travelers] Registered WaterPaddleListenerSet with VsCoreApi.");
            } catch (Exception e) {
                tfcitembarrelsandmore.LOGGER.warn("[TFC Maritime Travelers] registerAttachment failed for WaterPaddleListenerSet "
                        + "— water paddle thrust disabled. Cause: {}", e.getCause() != null ? e.getCause().toString() : e.toString());
            }
        }
    }

    public static boolean isPropellerRegistered() {
        return propellerRegistered;
    }

    public static boolean isPaddleRegistered() {
        return paddleRegistered;
    }

    public static boolean isSailsRegistered() {
        return sailsRegistered;
    }

    /**
     * This tries the static accessor first and then the singleton's instance method. It returns
     * null when neither probe yields a VsCoreApi.
     */
    private static VsCoreApi findApi() {
        VsCoreApi api = tryGetStaticApi("org.valkyrienskies.mod.api.ValkyrienSkies", "api");
        if (api != null) return api;

        return tryGetApi("org.valkyrienskies.mod.common.ValkyrienSkiesMod", "getApi");
    }

    private static VsCoreApi tryGetStaticApi(String className, String methodName) {
        // The no-argument static method is invoked with a null receiver.
        try {
            Class<?> cls = Class.forName(className);
            Method getter = cls.getMethod(methodName);
            Object result = getter.invoke(null);
            // The instanceof check rejects both null and results of any other type.
            if (result instanceof VsCoreApi coreApi) return coreApi;
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            tfcitembarrelsandmore.LOGGER.debug("[TFC Maritime Travelers] VsCoreApi probe {}#{} failed: {}",
                    className, methodName, e.getMessage());
            return null;
        }
    }

    private static VsCoreApi tryGetApi(String className, String methodName) {
        try {
            Class<?> cls = Class.forName(className);
            // The public static INSTANCE field supplies the receiver for the getter. If the field
            // is missing, the general catch below handles it.
            Field instance = cls.getField("INSTANCE");
            Object obj = instance.get(null);
            Method getter = cls.getMethod(methodName);
            Object result = getter.invoke(obj);
            if (result instanceof VsCoreApi coreApi) return coreApi;
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            tfcitembarrelsandmore.LOGGER.debug("[TFC Maritime Travelers] VsCoreApi probe {}#{} failed: {}",
                    className, methodName, e.getMessage());
            return null;
        }
    }

    private VSRegistration() {}
}
