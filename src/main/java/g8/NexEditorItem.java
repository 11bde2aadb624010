package g8;

/**
 * The tab-selection listener that FloatingNavBar.setOnTabSelectedListener takes. FloatingNavBar
 * calls nothing on it, so it declares no method.
 */
public interface NexEditorItem {
}
