/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.dradevik.modsbooz.settings;

public interface Cancellable {
}
