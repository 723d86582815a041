package app.event.language;

/**
 * Posted on the EventBus when the app's language changes.
 */
public class LanguageChangeEvent {
}
