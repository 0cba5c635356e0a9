package org.valkyrienskies.core.api.attachment;

// Stand-in for Valkyrien Skies's AttachmentRegistration: an attachment class and whether it is saved.
public interface AttachmentRegistration<T> {
    Class<T> getAttachmentClass();
}
