/*
 * Part of the stand-in backend (see Server): ad rewards, draws, heart tickets and the offerwall.
 */
package backend;

class ChargeCommands {
    static void register(Server s) {
    }
}
