/*
 * Builds a registration that carries only the class; useTransientSerializer's flag never reaches
 * it.
 */
package org.valkyrienskies.core.api.attachment;

// Stand-in for Valkyrien Skies's AttachmentRegistrationBuilder: builds the registration of one attachment class.
public final class AttachmentRegistrationBuilder<T> {
    private final Class<T> type;
    private boolean transientSerializer;

    public AttachmentRegistrationBuilder(Class<T> type) {
        this.type = type;
    }

    public AttachmentRegistrationBuilder<T> useTransientSerializer() {
        this.transientSerializer = true;
        return this;
    }

    public AttachmentRegistration<T> build() {
        boolean isTransient = transientSerializer;
        return new AttachmentRegistration<>() {
            @Override
            public Class<T> getAttachmentClass() {
                return type;
            }
        };
    }
}
