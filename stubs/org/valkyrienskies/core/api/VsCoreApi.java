package org.valkyrienskies.core.api;

import org.valkyrienskies.core.api.attachment.AttachmentRegistration;
import org.valkyrienskies.core.api.attachment.AttachmentRegistrationBuilder;

// Stand-in for Valkyrien Skies's VsCoreApi: where attachment types are registered.
public interface VsCoreApi {
    <T> AttachmentRegistrationBuilder<T> newAttachmentRegistrationBuilder(Class<T> type);

    <T> void registerAttachment(AttachmentRegistration<T> registration);
}
