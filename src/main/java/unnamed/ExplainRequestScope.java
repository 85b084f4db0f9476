package unnamed;

/**
 * The request an {@link ExplainRequestCallback} is called for.
 */
public class ExplainRequestScope {
    ExplainRequestScope() {
    }
}
