/*
 * Takes a parsed menu response and, for each of its "user" and "navigation" members that is
 * present and not JSON null, builds MenuData, saves the raw JSON, replaces the matching menu in
 * MenuManager and tells every registered listener. The two sections are handled independently and
 * in that order, so a response with both updates both. The constructor chooses which key the base
 * ResponseHandler expects from the menu type. The storage key for each menu is loaded lazily the
 * first time it is needed.
 */
package app.auth;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import data.MenuData;

import java.util.ArrayList;
import java.util.Collections;

import logging.Logger;

import menu.MenuManager;

public final class MenuResponseParser
    extends ResponseHandler implements MenuResponseHandler {
        /**
         * menuType must not be null; values other than "user" and "navigation" leave the expected
         * keys unset.
         */
        public MenuResponseParser(String menuType) {
            if (menuType.equals("user")) {
                setExpectedKeys(Collections.singletonList("user"));
            } else if (menuType.equals("navigation")) {
                setExpectedKeys(Collections.singletonList("navigation"));
            }
        }

        /**
         * Reads the "user" section first, then the "navigation" section; neither depends on the
         * other.
         */
        public final boolean parseMenus(JsonNode jsonNode) {
            Logger.debug("parse response");
            JsonFactory factory = new JsonFactory();
            // The factory and mapper are linked both ways; here the mapper is only used to create
            // the wrapper object node.
            ObjectMapper objectMapper = new ObjectMapper(factory);
            factory.setCodec(objectMapper);
            JsonNode userNode = jsonNode.get("user");
            // Both an absent member and {"user": null} skip the update, and the stored menu keeps
            // its previous value.
            if (userNode != null && !userNode.isNull()) {
                MenuData menuData = MenuData.fromJson(userNode);
                ObjectNode objectNode = objectMapper.createObjectNode();
                if (MenuManager.userMenuKey == null) {
                    MenuManager.loadUserMenuKey();
                }
                // The saved document wraps the section under the user menu key, for example {key:
                // {...user JSON...}}, so the key must be loaded first or set() would receive a
                // null field name.
                objectNode.set(MenuManager.userMenuKey, userNode);
                // Saved before the in-memory field changes and before listeners run, so a listener
                // that reloads from storage sees the new data.
                MenuManager.saveMenu("UserMenu", objectNode.toString());
                MenuManager.userMenu = menuData;
                Logger.debug("User menu data updated.");
                ArrayList<MenuManager.MenuListener> listeners = MenuManager.listeners;
                if (!listeners.isEmpty()) {
                    // Listeners get the value just assigned to MenuManager.userMenu; null entries
                    // in the shared list are skipped.
                    for (MenuManager.MenuListener listener : listeners) {
                        if (listener != null) {
                            listener.userMenuUpdate(MenuManager.userMenu);
                        }
                    }
                } else {
                    // With no listeners the data is still saved and assigned; only the
                    // notification is lost.
                    Logger.warn("User menu data updated - no listeners");
                }
            }
            JsonNode navigationNode = jsonNode.get("navigation");
            if (navigationNode != null && !navigationNode.isNull()) {
                MenuData menuData = MenuData.fromJson(navigationNode);
                ObjectNode objectNode = objectMapper.createObjectNode();
                // Same steps as the user section, with its own lazily loaded key and the
                // "NavigationMenu" storage name.
                if (MenuManager.navigationMenuKey == null) {
                    MenuManager.loadNavigationMenuKey();
                }
                objectNode.set(MenuManager.navigationMenuKey, navigationNode);
                MenuManager.saveMenu("NavigationMenu", objectNode.toString());
                MenuManager.navigationMenu = menuData;
                Logger.debug("Navigation menu data updated.");
                ArrayList<MenuManager.MenuListener> listeners = MenuManager.listeners;
                if (!listeners.isEmpty()) {
                    for (MenuManager.MenuListener listener : listeners) {
                        if (listener != null) {
                            listener.navigationMenuUpdate(MenuManager.navigationMenu);
                        }
                    }
                } else {
                    Logger.warn("Navigation menu data updated - no listeners");
                }
            }
            // True whenever no exception is thrown, including when neither section is present.
            return true;
        }
    }
