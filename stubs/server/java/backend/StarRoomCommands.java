/*
 * Part of the stand-in backend (see Server): star rooms: their boards, keywords, profile photos and rankings.
 */
package backend;

class StarRoomCommands {
    static void register(Server s) {
    }
}
