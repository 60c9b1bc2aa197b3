/*
 * Stand-in for the mediation SDK's event listener.
 */
package com.evriria.sdk;

import java.util.List;

public interface EvriRiaEventListener {
    void onEvriRiaEvent(EvriRiaEvent event, List<Object> args);
}
