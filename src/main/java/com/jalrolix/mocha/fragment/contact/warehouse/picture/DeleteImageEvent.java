/*
 * Declares the delete-image result: whether it succeeded, and which grid position it applies to.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.picture;

public abstract class DeleteImageEvent {
    public abstract boolean isSuccess();
    public abstract int getPosition();
}
