package app.net;

/**
 * The parts of an article that are spoken; each has its own speech rate under "speed_" + name().
 */
public enum DisplayPart {
    TITLE,
    CONTENT
}
