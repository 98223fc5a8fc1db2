/*
 * Keeps one shared questionnaire state: the Analysis read from assets/analysis.json, plus three
 * string sets holding the chosen category, habit and characteristic ids. Screens change the
 * question list through addQuestion and removeQuestion, which keep it ordered by position and then
 * call the activity back to redraw. They fill the sets through the add and remove methods.
 * resultString turns the chosen categories into a sentence built from string resources, and
 * calculateResult posts a completion event on the main thread after a delay. saveAnalysis merges
 * the sets into preferences, and getInstance restores the stored categories the next time it
 * builds the instance.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.AnalysisActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.events.AnalysisCalculatedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Analysis;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Question;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnalysisManager {

    /**
     * Null until the first getInstance call, and null again after clear; getInstance checks and
     * sets it without synchronization.
     */
    private static AnalysisManager mInstance = null;

    /**
     * Stays null when reading the asset throws an IOException.
     */
    public Analysis mAnalysis;
    /**
     * Each set keeps one copy of an id, and its iteration order is hash order; resultString uses
     * that order as the word order of the sentence.
     */
    public Set<String> categories = new HashSet<String>();
    public Set<String> habits = new HashSet<String>();
    public Set<String> characteristics = new HashSet<String>();

    /**
     * The first call builds the instance, parses the asset and restores saved categories; habits
     * and characteristics start empty, because only SELECTED_CATEGORY_IDS is read back. Later
     * calls ignore the context and return the same object until clear is called.
     */
    public static AnalysisManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalysisManager();
            mInstance.parseAnalysisJson(context);
            // the choices saved on an earlier start, for the result sentence
            List<String> saved = PreferencesManager.getInstance().getStringArray(Constant.SELECTED_CATEGORY_IDS);
            if (saved != null) {
                mInstance.categories.addAll(saved);
            }
        }

        return mInstance;
    }

    /**
     * Reads the whole JSON asset with Gson into mAnalysis; on an IOException the stack trace is
     * printed and mAnalysis keeps its value.
     */
    private void parseAnalysisJson(Context context) {
        try {
            InputStream ims = context.getAssets().open("analysis.json");
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(ims);
            mAnalysis = gson.fromJson(reader, Analysis.class);
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addQuestion(Question questionToAdd, AnalysisActivity activity) {
        // A radio answer stays checked when tapped again, and must not add its follow-up twice.
        if (mAnalysis.questions.contains(questionToAdd)) {
            return;
        }
        // Starts at -1, so a question that belongs before every existing one, or goes into an empty
        // list, lands at the head.
        Integer index = -1;
        for (int i = 0; i < mAnalysis.questions.size(); i++) {
            Question question = mAnalysis.questions.get(i);
            if (question.position > questionToAdd.position) {
                break;
            } else {
                index = i;
            }
        }

        // Worked example: with positions 1, 3 and 5 and a new question at 4, index ends at 1
        // (position 3), the loop breaks on 5 and the question goes in at slot 2. A new question
        // whose position equals an existing one goes after it. The scan assumes the list is
        // already sorted by position.
        mAnalysis.questions.add(index + 1, questionToAdd);

        // The activity redraws from the changed list, so this call must come after the insert.
        activity.update();
    }

    /**
     * Removal goes by Question equality; a question not in the list leaves it unchanged, but the
     * activity still redraws.
     */
    public void removeQuestion(Question questionToRemove, AnalysisActivity activity) {
        mAnalysis.questions.remove(questionToRemove);
        activity.update();
    }


    /**
     * Each add and remove method here ignores null, and because the fields are sets, a repeated
     * add or the removal of an absent id changes nothing.
     */
    public void addCategory(String category) {
        if (category != null) {
            categories.add(category);
        }
    }

    public void removeCategory(String category) {
        if (category != null) {
            categories.remove(category);
        }
    }

    public void addHabit(String habit) {
        if (habit != null) {
            habits.add(habit);
        }
    }

    public void removeHabit(String habit) {
        if (habit != null) {
            habits.remove(habit);
        }
    }

    public void addCharacteristic(String characteristic) {
        if (characteristic != null) {
            characteristics.add(characteristic);
        }
    }

    public void removeCharacteristic(String characteristic) {
        if (characteristic != null) {
            characteristics.remove(characteristic);
        }
    }

    /**
     * More than three categories give the fixed "_more" text. Otherwise the "[-]" placeholder in
     * the base text is filled with category labels, and each id must be the name of a string
     * resource. With no categories, the placeholder is replaced by an empty string.
     */
    public String resultString(Context context) {
        String base = "";

        if (categories.size() > 3) {
            base = context.getString(R.string.result_generation_base_more);
        } else {
            base = context.getString(R.string.result_generation_base);

            String insertString = "";
            // The array follows the set's iteration order, which decides which label comes first.
            Object[] myArr = categories.toArray();
            if (categories.size() == 1) {
                insertString = getStringResourceByName(myArr[0].toString(), context);

            } else if (categories.size() == 2) {
                String cat0 = myArr[0].toString();
                String cat1 = myArr[1].toString();
                // If both ids contain "haut" in any case, the first label loses its "Haut" and
                // shares the one kept in the second label, giving "<first without Haut> und
                // <second>". replace removes every "Haut" in the label, and trim drops the space
                // left behind.
                if (cat0.toLowerCase().contains("haut") && cat1.toLowerCase().contains("haut")) {
                    String first = getStringResourceByName(cat0, context);
                    String replaced = first.replace("Haut", "").trim();

                    insertString += replaced;
                } else {
                    insertString += getStringResourceByName(cat0, context);
                }

                // The conjunction is fixed text here, not a string resource.
                insertString += " und ";

                insertString += getStringResourceByName(cat1, context);

            } else if (categories.size() == 3) {

                // Unlike the two-category check, this match is case-sensitive: only ids that
                // contain lowercase "haut" count as skin ids. noSkin copies the set and then
                // removes those ids, so the two collections split the three ids between them.
                Collection<String> skin = Collections2.filter(categories, Predicates.containsPattern("haut"));
                Collection<String> noSkin = new ArrayList<String>(categories);
                noSkin.removeAll(skin);

                Object[] skinArr = skin.toArray();
                Object[] noSkinArr = noSkin.toArray();

                // With two skin ids, the single other label comes first, then the first skin label
                // without "Haut", then " und " and the second skin label in full.
                if (skin.size() == 2) {
                    String first = getStringResourceByName(skinArr[0].toString(), context);
                    String replaced = first.replace("Haut", "").trim();

                    insertString += getStringResourceByName(noSkinArr[0].toString(), context);
                    insertString += ", ";
                    insertString += replaced;
                    insertString += " und ";
                    insertString += getStringResourceByName(skinArr[1].toString(), context);
                } else if (skin.size() == 3) {
                    String first = getStringResourceByName(skinArr[0].toString(), context);
                    String replace1 = first.replace("Haut", "").trim();

                    String second = getStringResourceByName(skinArr[1].toString(), context);
                    String replace2 = second.replace("Haut", "").trim();


                    insertString += replace1;
                    insertString += ", ";
                    insertString += replace2;
                    insertString += " und ";
                    insertString += getStringResourceByName(skinArr[2].toString(), context);
                } else {
                    insertString += getStringResourceByName(myArr[0].toString(), context);
                    insertString += ", ";

                    insertString += getStringResourceByName(myArr[1].toString(), context);
                    insertString += " und ";

                    insertString += getStringResourceByName(myArr[2].toString(), context);
                }
            }

            // String.replace fills every "[-]" in the base text with the same insert.
            base = base.replace("[-]", insertString);
        }

        return base;
    }

    /**
     * Computes nothing itself: after a fixed 3700 ms it posts an AnalysisCalculatedEvent through
     * the main looper to the default EventBus. Each call schedules its own event, and the Handler
     * is not kept, so a posted event cannot be cancelled through this class.
     */
    public void calculateResult() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalysisCalculatedEvent event = new AnalysisCalculatedEvent();
                EventBus.getDefault().post(event);
            }
        }, 3700);
    }

    /**
     * Merges rather than replaces: an id removed from a set since the last save stays stored, and
     * getInstance later restores the stored categories.
     */
    public void saveAnalysis() {
        saveSelectedAnalysisSector(Constant.SELECTED_CATEGORY_IDS, categories);
        saveSelectedAnalysisSector(Constant.SELECTED_HABIT_IDS, habits);
        saveSelectedAnalysisSector(Constant.SELECTED_CHARACTERISTIC_IDS, characteristics);
    }

    /**
     * Drops the singleton, so the next getInstance parses the asset again and rereads saved
     * categories; the current sets are not saved, and a caller still holding this object keeps its
     * old state.
     */
    public void clear() {
        mAnalysis = null;
        mInstance = null;
    }

    //PRIVATE

    private void saveSelectedAnalysisSector(String key, Set<String> sectors) {
        // Produces the union of stored and current ids: the stored order is kept and new ids are
        // appended. Example: stored [a, b] and the set {b, c} give [a, b, c]. A missing stored
        // list counts as empty.
        Object[] myArr = sectors.toArray();
        List<String> selectedSectors = PreferencesManager.getInstance().getStringArray(key);

        if (selectedSectors == null) {
            selectedSectors = new ArrayList<String>();
        }

        for (int i = 0; i < myArr.length; i++) {
            String sector = myArr[i].toString();
            if (!selectedSectors.contains(sector)) {
                selectedSectors.add(sector);
            }
        }

        PreferencesManager.getInstance().setStringArray(key, selectedSectors);
    }

    private String getStringResourceByName(String aString, Context context) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 for a name with no string resource, and getString then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    // GETTERS

    public Set<String> getCategories() {
        // These getters return the live sets, so a change made by a caller alters the manager's
        // own state.
        return categories;
    }

    public Set<String> getHabits() {
        return habits;
    }

    public Set<String> getCharacteristics() {
        return characteristics;
    }

}
