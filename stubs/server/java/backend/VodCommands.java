/*
 * Part of the stand-in backend (see Server): the artist's videos, plays and bookmarks.
 */
package backend;

class VodCommands {
    static void register(Server s) {
    }
}
