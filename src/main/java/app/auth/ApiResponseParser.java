/*
 * Parses a JSON API response string into an error plus a set of hash and count strings, keeping
 * them in public volatile fields and persisting each one through MenuManager. parseResponseJson
 * reads the top-level object and turns an "error" object into a ServerError via parseError. It
 * passes a "response" object to the listener for menu parsing and copies each present hash only
 * while no error is held. Fields keep their earlier values when a key is missing, and the result
 * is false whenever an error is held or parsing throws.
 */
package app.auth;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import errors.AppError;
import errors.ErrorFactory;
import errors.ServerError;
import logging.Logger;
import menu.MenuManager;

public final class ApiResponseParser {
    // Error and hashes taken from the last parsed response
    public volatile AppError error;
    /**
     * Each starts as an empty string and changes only when a response carries a non-null value for
     * its key.
     */
    public volatile String stateHash = "";
    public volatile String deployHash = "";
    public volatile String navigationMenuApiHash = "";
    public volatile String userMenuApiHash = "";
    public volatile String siteConfigApiHash = "";
    public volatile String unreadMessageCount = "";

    /**
     * Has no methods; parseResponseJson casts the listener it receives to MenuResponseHandler.
     */
    public interface ResponseListener {
    }

    public final boolean parseResponseJson(String json, ResponseListener listener) {
        boolean success = true;

        if (json == null) {
            success = false;
        } else {
            try {
                // The ObjectMapper codec is what lets readValueAsTree build a JsonNode; without a
                // codec Jackson throws IllegalStateException.
                JsonFactory jsonFactory = new JsonFactory();
                jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                JsonParser parser = jsonFactory.createParser(json);

                // Only a top-level object is read; for input such as "[]" nothing is extracted and
                // the result depends only on whether an error is held.
                if (parser.nextValue() == JsonToken.START_OBJECT) {
                    JsonNode jsonNode = parser.readValueAsTree();

                    JsonNode errorNode = jsonNode.get("error");
                    // isObject already excludes JSON null, so a string or number under "error" is
                    // ignored and leaves the field as it was.
                    if (errorNode != null &&
                            !errorNode.isNull() &&
                            errorNode.isObject()) {
                        this.error = parseError(errorNode);
                    }

                    JsonNode responseNode = jsonNode.get("response");
                    // The response object is handed on even when an error was just parsed; a
                    // listener that is not a MenuResponseHandler raises ClassCastException, which
                    // the catch below turns into an error and a false result.
                    if (responseNode != null &&
                            !responseNode.isNull() &&
                            responseNode.isObject()) {
                        ((MenuResponseHandler) listener).parseMenus(responseNode);
                    }

                    // Hashes are stored in the fields and saved through MenuManager only while no
                    // error is held.
                    if (this.error == null) {
                        JsonNode stateHashNode = jsonNode.get("stateHash");
                        if (stateHashNode != null && !stateHashNode.isNull()) {
                            // asText gives a number's text form, so 42 becomes "42", while an
                            // object or array value becomes an empty string.
                            this.stateHash = stateHashNode.asText();
                            MenuManager.saveStateHash(this.stateHash);
                        }
                        JsonNode deployHashNode = jsonNode.get("deployHash");
                        if (deployHashNode != null && !deployHashNode.isNull()) {
                            this.deployHash = deployHashNode.asText();
                            MenuManager.saveDeployHash(this.deployHash);
                        }
                        JsonNode navigationMenuAPIHashNode = jsonNode.get("navigationMenuAPIHash");
                        if (navigationMenuAPIHashNode != null && !navigationMenuAPIHashNode.isNull()) {
                            this.navigationMenuApiHash = navigationMenuAPIHashNode.asText();
                            MenuManager.saveNavigationMenuApiHash(this.navigationMenuApiHash);
                        }
                        JsonNode userMenuAPIHashNode = jsonNode.get("userMenuAPIHash");
                        if (userMenuAPIHashNode != null && !userMenuAPIHashNode.isNull()) {
                            this.userMenuApiHash = userMenuAPIHashNode.asText();
                            MenuManager.saveUserMenuApiHash(this.userMenuApiHash);
                        }
                        JsonNode siteConfigAPIHashNode = jsonNode.get("siteConfigAPIHash");
                        if (siteConfigAPIHashNode != null && !siteConfigAPIHashNode.isNull()) {
                            this.siteConfigApiHash = siteConfigAPIHashNode.asText();
                            MenuManager.saveSiteConfigApiHash(this.siteConfigApiHash);
                        }
                        JsonNode unreadMessageCountNode = jsonNode.get("unreadMessageCount");
                        if (unreadMessageCountNode != null && !unreadMessageCountNode.isNull()) {
                            this.unreadMessageCount = unreadMessageCountNode.asText();
                            MenuManager.saveUnreadMessageCount(this.unreadMessageCount);
                        }
                    }
                }

                if (this.error != null) {
                    success = false;
                }
            } catch (Exception e) {
                // Any exception, whether a JSON syntax error or a listener failure, replaces the
                // held error.
                this.error = ErrorFactory.fromException(e);
                Logger.debug("Error in parseResponseJSON: " + e.toString());
                success = false;
            }
        }
        return success;
    }

    /**
     * Missing or null keys keep the defaults: code 0, empty title and message, and null data.
     * asInt(0) turns the text "12" into 12 and non-numeric text into 0.
     */
    public final AppError parseError(JsonNode errorObject) {
        int code = 0;
        String title = "";
        String message = "";
        String data = null;

        JsonNode codeNode = errorObject.get("code");
        if (codeNode != null && !codeNode.isNull()) {
            code = codeNode.asInt(0);
        }
        JsonNode titleNode = errorObject.get("title");
        if (titleNode != null && !titleNode.isNull()) {
            title = titleNode.asText();
        }
        JsonNode messageNode = errorObject.get("message");
        if (messageNode != null && !messageNode.isNull()) {
            message = messageNode.asText();
        }
        JsonNode dataNode = errorObject.get("data");
        if (dataNode != null && !dataNode.isNull()) {
            data = dataNode.asText();
        }

        return new ServerError(code, title, message, data);
    }
}
