package com.galdetix.android.winddata.importwind;

import androidx.annotation.Nullable;

import atak.core.aht;

import talvator.winddata.LocationCreator;

import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Used to store all Wind Servers that user has indicated they wish to pull wind data from
 */
@Root (name = "windservers")
@aht
public class WindServersConfig {

    private static final String TAG = "WindServersConfig";
    /**
     * Current version of the wind servers config structure
     */
    public static final String VERSION = "v2";
    /**
     * Full file path to Configuration file, for wind servers, that user has specified they want to pull data from
     */
    public static final String CONFIG_FILE_PATH = LocationCreator.TOOLS_DIR_PATH + File.separatorChar
            + "wind_servers.xml";
    /**
     * Relative file path to the application's default wind servers config file
     */
    public static final String DEFAULT_WINDSERVER_CONFIG = "WindData" + File.separatorChar
            + "default_wind_servers.xml";

    // Optional, so a file without a version attribute still loads and this stays null.
    @Attribute(required = false)
    private String version;

    // Entries are direct "windserver" children with no wrapping element. Since the list is
    // optional, a file with no entries leaves servers null, which is why hasServers checks for
    // null.
    @ElementList(entry = "windserver", inline = true, required = false)
    private List<WindServerConfig> servers;

    // One server entry. All three attributes are required, so Simple XML rejects a whole file if
    // any entry lacks one. An empty value still parses, and only isValid catches it.
    public static class WindServerConfig {
        @Attribute(name = "name", required = true)
        private String name;

        @Attribute(name = "data", required = true)
        private String data;

        @Attribute(name = "parserClass", required = true)
        private String parserClass;

        public String getData(){
            return this.data;
        }

        public String getName(){
            return this.name;
        }

        public String getParserClass(){
            return this.parserClass;
        }

        /**
         * The data attribute is not checked here, so a server with empty data still counts as
         * valid.
         */
        public boolean isValid(){
            // has non-empty name and parserClass
            return !FileSystemUtils.isEmpty(name) && !FileSystemUtils.isEmpty(parserClass);
        }

        @Override
        public String toString(){
            // parserClass is left out, so two entries that differ only in parser print the same.
            return name + ", " + data;
        }
    }

    /**
     * Load the configured wind servers from the config file
     * @return config of wind servers configured by user, or null if it could not be loaded
     */
    @Nullable
    public static WindServersConfig getConfiguredServers(){
        File destFile = FileSystemUtils.getItem(CONFIG_FILE_PATH);

        Serializer serializer = new Persister();
        WindServersConfig windServersConfig;

        // Any failure, such as a missing file or malformed or incomplete XML, is caught and turned
        // into a null return. Callers must check for null.
        try {
            windServersConfig = serializer.read(WindServersConfig.class, destFile);
            Log.d(TAG, "Loading Wind Servers Config version " + windServersConfig.version +
                    ", from file: " + destFile.getAbsolutePath());
            return windServersConfig;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to load Supported Wind Servers from: " + destFile.getAbsolutePath(),
                    ex);
            return null;
        }
    }

    /**
     * Get the list of configured wind servers
     * @return list of wind servers configured by user
     */
    public List<WindServerConfig> getServers(){
        // With no servers this returns a new mutable empty list. Otherwise it returns a read-only
        // view of the live list, so callers cannot rely on being able to change what they get
        // back.
        if (!hasServers()){
            return new ArrayList<>();
        } else {
            // callers may not add or remove servers
            return Collections.unmodifiableList(servers);
        }
    }

    /**
     * Get the version of this servers config
     * @return version string
     */
    public String getVersion(){
        return version;
    }

    /**
     * Returns true if this config has any servers configured
     * @return true if has servers
     */
    public boolean hasServers(){
        return this.servers != null && servers.size() > 0;
    }

    /**
     * Persist this config to disk
     * @return true if success
     */
    public boolean save(){
        File destFile = FileSystemUtils.getItem(CONFIG_FILE_PATH);
        Log.d(TAG, "Saving Wind server Config to file: " + destFile.getAbsolutePath() +
                ", contents=" + this.toString());

        Serializer serializer = new Persister();
        // Write errors are logged and reported as false, not thrown.
        try {
            serializer.write(this, destFile);
            return true;
        } catch (Exception ex){
            Log.e(TAG, "Failed to write Wind Server Config to: " + destFile.getAbsolutePath(), ex);
            return false;
        }
    }

    /**
     * Parse a wind servers config from xml content
     * @param xml the xml content of the config
     * @return the parsed config, or null if it could not be parsed
     */
    public static WindServersConfig getConfiguredServers(String xml){
        Serializer serializer = new Persister();
        WindServersConfig windServersConfig;

        // Same result rules as the file loader: a parse failure is logged and gives null, not an
        // exception.
        try {
            windServersConfig = serializer.read(WindServersConfig.class, xml);
            Log.d(TAG, "Loading Wind Server Config version " + windServersConfig.version +
                    ", from xml of length " + xml.length());
            return windServersConfig;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to load Wind Server Config from xml", ex);
            return null;
        }
    }
}
