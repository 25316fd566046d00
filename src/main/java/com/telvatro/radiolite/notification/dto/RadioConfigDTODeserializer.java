/*
 * A Gson deserializer that builds a RadioConfigDTO from one root JSON object. The optional
 * "configuration" object supplies the display categories and the other-language list. Every
 * top-level array becomes a station group keyed by its property name. For example,
 * {"configuration":{…},"en":[a,b],"fr":[c]} yields the map {"en":[a,b],"fr":[c]}, and a and b both
 * get language "en". Each element is deserialized through the context, so adapters registered for
 * Category, Language and Station apply to it.
 */
package com.telvatro.radiolite.notification.dto;

import androidx.annotation.Keep;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Language;
import com.telvatro.radiolite.models.RadioConfigDTO;
import com.telvatro.radiolite.models.Station;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

@Keep
public final class RadioConfigDTODeserializer implements JsonDeserializer<RadioConfigDTO> {
    @Override
    public RadioConfigDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject rootObject = json.getAsJsonObject();
        RadioConfigDTO config = new RadioConfigDTO();
        JsonArray categoryArr;
        JsonArray langArr;
        JsonObject configObj = rootObject.getAsJsonObject("configuration");
        // If "configuration" or "displayCategories" is missing, the setter is never called and the
        // DTO keeps its constructor default.
        if (configObj != null && (categoryArr = configObj.getAsJsonArray("displayCategories")) != null) {
            ArrayList<Category> mainCategories = new ArrayList<>();
            Iterator<JsonElement> categoryIterator = categoryArr.iterator();

            while (categoryIterator.hasNext()) {
                JsonElement categoryElement = categoryIterator.next();
                Category category = context.deserialize(categoryElement, Category.class);
                mainCategories.add(category);
            }

            config.setMainCategories(mainCategories);
        }

        // "otherLanguages" follows the same rule: it is set only when both the object and the
        // array exist.
        if (configObj != null && (langArr = configObj.getAsJsonArray("otherLanguages")) != null) {
            ArrayList<Language> languages = new ArrayList<>();
            Iterator<JsonElement> languageIterator = langArr.iterator();

            while (languageIterator.hasNext()) {
                JsonElement languageElement = languageIterator.next();
                Language lang = context.deserialize(languageElement, Language.class);
                languages.add(lang);
            }

            config.setOtherLanguages(languages);
        }

        /*Every top-level array holds the stations of the language named by its key*/
        Map stationsMap = new LinkedHashMap();
        Iterator<Map.Entry<String, JsonElement>> entryIterator = rootObject.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = entryIterator.next();
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Non-array values, such as the "configuration" object itself or plain strings, are
            // skipped, so they never become station groups.
            if (value.isJsonArray()) {
                JsonArray arr = value.getAsJsonArray();
                Iterator<JsonElement> elementIterator = arr.iterator();

                while (elementIterator.hasNext()) {
                    JsonElement element = elementIterator.next();
                    Station station = context.deserialize(element, Station.class);
                    // Each list is created only when its first station arrives. An empty array
                    // like "de":[] therefore adds no key to the map.
                    Object stations = stationsMap.get(key);
                    if (stations == null) {
                        stations = new ArrayList();
                        stationsMap.put(key, stations);
                    }

                    List list = (List) stations;
                    // A non-null override name replaces the station name unless it is blank.
                    if (station.getOverrideName() != null && !StringsKt.isBlank(station.getOverrideName())) {
                        station.setName(station.getOverrideName());
                    }

                    // The language always comes from the array's key and overwrites any language
                    // parsed from the station element.
                    station.setLanguage(key);
                    list.add(station);
                }
            }
        }

        // The map is set even when no arrays were found, in which case it is empty.
        config.setStationByLanguage(stationsMap);
        return config;
    }
}
