/*
 * Non-instantiable holder; its only member is a private constructor.
 */
package com.daldatia.client;

public final class NihiliumBootsClient {
    private NihiliumBootsClient() {
    }
}
