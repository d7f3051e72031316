/*
 * Keeps one shared set of search filter settings for the people, map and news searches. The
 * instance is created eagerly when the class loads, and the private constructor fills in defaults
 * through initFilters. getInstance therefore never returns null, and every caller reads and edits
 * the same fields.
 */
package com.weldafen.loco.data;

public class Filter {
    private static Filter instance = new Filter();

    public String peopleText;
    public boolean peopleByName;
    public boolean peopleMale;
    public boolean peopleFemale;
    public String peopleAgeFrom;
    public String peopleAgeTo;
    public boolean peopleNearest;
    public boolean peopleWithPhoto;

    public String mapText;

    public String newsText;
    public boolean newsByName;
    public boolean newsMale;
    public boolean newsFemale;
    public boolean newsHaveImage;

    private Filter() {
        initFilters();
    }

    public static Filter getInstance() {
        return instance;
    }

    /**
     * Defaults turn on both sexes and name search for people and news, leave the texts and age
     * bounds empty, and turn off the news image requirement.
     */
    private void initFilters() {
        peopleText = "";
        peopleByName = true;
        peopleMale = true;
        peopleFemale = true;
        peopleAgeFrom = "";
        peopleAgeTo = "";
        peopleNearest = true;
        peopleWithPhoto = true;

        newsText = "";
        newsByName = true;
        newsMale = true;
        newsFemale = true;
        newsHaveImage = false;

        mapText = "";
    }
}
