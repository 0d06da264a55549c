package com.galdetix.android.winddata.importwind;

import android.content.Context;

import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.util.ArrayList;

/**
 * Parser to extract wind data from a source
 *
 */
abstract public class ImportWindParser {

    private static final String TAG = "ImportWindParser";

    /**
     * Context associated with widget
     */
    final Context context;

    /**
     * Name of wind data system, for UI purposes
     */
    final String name;

    /**
     * Data be used in generating URL to request wind info
     */
    final String data;

    /**
     * if valid, what order is this call made in
     */
    int order = -1;

    /**
     * Check if the importer has everything it needs to call the source website
     * for weather data
     * @return true, if this parser can be used. False otherwise
     */
    public boolean isValid() {
        return !FileSystemUtils.isEmpty(this.name)
                && !FileSystemUtils.isEmpty(this.data);
    }

    /**
     * Builds the object with no order set
     * @param context Context associated with widget
     * @param name long name to the weather source
     * @param data String includes any coded requirements for calling
     */
    public ImportWindParser(final Context context,
            final String name,
            final String data) {
        this.context = context;
        this.name = name;
        this.data = data;
    }

    /**
     * Builds the object with the given order
     * @param context Context associated with widget
     * @param name long name to the weather source
     * @param data String includes any coded requirements for calling
     * @param order what order this call is made in
     */
    public ImportWindParser(final Context context,
            final String name,
            final String data,
            final int order) {
        this.context = context;
        this.name = name;
        this.data = data;
        this.order = order;
    }

    /**
     * Returns the URL, from the current plugin settings to call directly for wind info
     * @param p the current center of the map
     * @param hours the number of hours to grab
     * @return String valid URL to call for Wind data
     */
    public abstract String url(GeoPoint p, int hours);

    /**
     * Check XML string to get Wind Data. 
     * 
     * @param xml Data to be parsed to pull out Wind Data
     * @return Returns list of WindInfo structures. May be empty
     */
    abstract public ArrayList<WindInfo> parse(String xml) throws Exception;

    /**
     * Parse a file to get Wind Data. 
     * 
     * @param file File to be parsed to pull out Wind Data
     * @return Returns list of WindInfo structures. May be empty
     */
    abstract public ArrayList<WindInfo> parse(File file) throws Exception;

    /**
     * @return true if this module knows how to handle composing a URL with a time offset.
     */
    abstract public boolean supportTimeOffset();

}
