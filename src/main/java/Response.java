/**
 * The response handed back with a processed Request.
 */
final class Response {
}
