/*
 * Part of the stand-in backend (see Server): products, orders, owned items and point trades.
 */
package backend;

class ShopCommands {
    static void register(Server s) {
    }
}
