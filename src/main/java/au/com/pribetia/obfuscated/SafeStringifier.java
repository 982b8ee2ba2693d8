/*
 * Stringifier that returns toString, or the text of the exception it throws; a null object
 * therefore yields the NullPointerException's text.
 */
package au.com.pribetia.obfuscated;

class SafeStringifier implements Stringifier {
    @Override
    public String stringify(Object object) {
        try {
            return object.toString();
        } catch (Exception exception) {
            return exception.toString();
        }
    }
}
