/*
 * Implements Gson's JsonDeserializer to turn one task JSON object into a Task. It reads the fixed
 * members title, id, layout, image, category and intro. It then splits the layout on | and, for
 * each part name, reads the JSON member of that same name: names containing "text" go into the
 * text map, names containing "checklist" fill the single checklist, and names containing "product"
 * add a product id. The collected values are handed to Task through its setters.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Checklist;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deserializes json with GSON into memory model of the {@link Task}
 */
public class TaskDeserializer implements JsonDeserializer<Task> {

    @Override
    public Task deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        Task task = new Task();


        JsonElement titleElement = jsonObject.get("title");
        // The six fixed members must be present, because each value is read straight from its
        // element without a null check.
        String title = titleElement.getAsString();

        JsonElement idElement = jsonObject.get("id");
        int taskId = idElement.getAsInt();

        JsonElement layoutElement = jsonObject.get("layout");
        String layout = layoutElement.getAsString();

        JsonElement imageElement = jsonObject.get("image");
        String image = imageElement.getAsString();

        JsonElement categoryElement = jsonObject.get("category");
        String category = categoryElement.getAsString();

        JsonElement introElement = jsonObject.get("intro");
        String intro = introElement.getAsString();

        String [] layouts = layout.split("\\|");

        HashMap<String,String> textMap = new HashMap<>();
        ArrayList<Long> productIds = new ArrayList<>();
        Checklist check = new Checklist();


        for (String s : layouts) {

            // Each layout part name doubles as the key of its content, so layout "text1|product1"
            // reads the members "text1" and "product1".
            JsonElement layoutPartElement = jsonObject.get(s);

            // Matching uses contains and the first matching branch wins, so a name holding both
            // "text" and "product" is treated as text; names that match none are ignored.
            if (s.contains("text")) {
                if (layoutPartElement != null) {
                    String text = layoutPartElement.getAsString();
                    textMap.put(s, text);
                }
            } else if (s.contains("checklist")) {

                String headline = "";
                ArrayList<String> items = new ArrayList<>();

                // Unlike text and product parts, a checklist part needs its member present as an
                // object, while its headline defaults to "" and its items to an empty list.
                JsonObject checklist = layoutPartElement.getAsJsonObject();

                JsonElement headlineElement = checklist.get("headline");
                if (headlineElement != null) {
                    headline = headlineElement.getAsString();
                }

                JsonElement itemsElement = checklist.get("items");
                if (itemsElement != null) {
                    JsonArray itemsArray = itemsElement.getAsJsonArray();
                    for (JsonElement item: itemsArray) {
                        String itemString = item.getAsString();
                        items.add(itemString);
                    }

                }
                // Every checklist part writes into the same Checklist, so with several only the
                // last one's headline and items remain; with none, the task gets an empty
                // Checklist.
                check.setHeadline(headline);
                check.setItems(items);

            } else if (s.contains("product")) {
                if (layoutPartElement != null) {
                    // Each product member holds one id, and ids keep layout order, so
                    // "product2|product1" lists product2's id first.
                    long productId = layoutPartElement.getAsLong();
                    productIds.add(productId);
                }
            }
        }
        // The collections are set even when empty, so a deserialized task has non-null productIds,
        // texts and checklist.
        task.setProductIds(productIds);
        task.setTexts(textMap);
        task.setChecklist(check);
        task.setTaskId(taskId);
        task.setTitle(title);
        task.setLayout(layout);
        task.setImage(image);
        task.setCategory(category);
        task.setIntro(intro);

        return task;
    }
}
