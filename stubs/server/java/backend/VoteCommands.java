/*
 * Part of the stand-in backend (see Server): tickets, votes, rankings of artists, attendance, missions, VS, donations, ad funding.
 */
package backend;

class VoteCommands {
    static void register(Server s) {
    }
}
