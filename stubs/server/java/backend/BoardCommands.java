/*
 * Part of the stand-in backend (see Server): the cheer board, the gallery, comments and the promo board.
 */
package backend;

class BoardCommands {
    static void register(Server s) {
    }
}
