/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

/**
 * Registers the endpoints of every part of the shop: one line a part.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(ShopServer server) {
        AccountEndpoints.register(server);
        AddressEndpoints.register(server);
        PointWallEndpoints.register(server);
        BrowsingEndpoints.register(server);
        LaunchEndpoints.register(server);
        PushEndpoints.register(server);
        CartEndpoints.register(server);
        WebEndpoints.register(server);
    }
}
