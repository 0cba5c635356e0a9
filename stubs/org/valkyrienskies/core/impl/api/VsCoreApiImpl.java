package org.valkyrienskies.core.impl.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.valkyrienskies.core.api.VsCoreApi;
import org.valkyrienskies.core.api.attachment.AttachmentRegistration;
import org.valkyrienskies.core.api.attachment.AttachmentRegistrationBuilder;

// Stand-in for Valkyrien Skies's core API object: keeps the registered attachment types by class.
public class VsCoreApiImpl implements VsCoreApi {
    private final Map<Class<?>, AttachmentRegistration<?>> registrations = new LinkedHashMap<>();

    @Override
    public <T> AttachmentRegistrationBuilder<T> newAttachmentRegistrationBuilder(Class<T> type) {
        return new AttachmentRegistrationBuilder<>(type);
    }

    @Override
    public <T> void registerAttachment(AttachmentRegistration<T> registration) {
        registrations.put(registration.getAttachmentClass(), registration);
    }

    // Null when the class was never registered.
    public AttachmentRegistration<?> getRegistration(Class<?> type) {
        return registrations.get(type);
    }
}
