/*
 * Part of the stand-in backend (see Server): members' histories and rankings, levels and the puzzle ranking.
 */
package backend;

class RankCommands {
    static void register(Server s) {
    }
}
