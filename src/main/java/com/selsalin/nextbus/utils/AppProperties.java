/*
 * Loads app configuration once from the main.properties asset and exposes it through typed
 * getters. The first getInstance(Context) call parses the file, fills id-to-name maps for agents
 * and directions, and caches derived values such as the database file name, the default location
 * and the names of pluggable classes; later calls, and the no-argument getInstance, return the
 * same cached object. Other values are read from the retained Properties on each getter call.
 * RouteDisplayFactory and StopDisplayFactory read the class-name getters to choose implementations
 * by reflection.
 */
package com.selsalin.nextbus.utils;

import android.content.Context;

import com.selsalin.nextbus.adapters.IIntKeyMapAdapter;
import com.selsalin.nextbus.adapters.MapAdapterFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.ui.DisplayUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AppProperties {
    private static AppProperties instance;
    /**
     * The maps come from the factory at construction; agent names and directions are then filled
     * from properties, while the icon map is only read in this class.
     */
    private MapAdapterFactory factory = new MapAdapterFactory();
    private IIntKeyMapAdapter<String> agentNameMap = factory.createAgentNameMap();
    private IIntKeyMapAdapter<Integer> agentIconMap = factory.createIconMap();
    private IIntKeyMapAdapter<String> directionIdMap = factory.createDirectionMap();
    private String dbName;
    private String routeDisplayClass = "";
    private String stopDisplayClass ="";
    private String dataAccessLayerClass="";
    private String agentIconSelectorClass="";
    private String realtimeBusServiceClass="";
    private boolean showTripHeadSign = true;
    private GeoCoordinate defaultLoc;
    private boolean displayAgent;
    private Properties properties;

    private AppProperties() {
        this.instance = null;
    }

    /**
     * The file is read on the first call only; if the asset cannot be opened or read, the
     * IOException is printed and the instance is still cached with its defaults and never
     * reloaded. db.name.prefix, default.loc.lat and default.loc.lon are required: if any is
     * absent, trim or parseDouble throws out of this method, as only IOException is caught.
     */
    public static synchronized AppProperties getInstance(Context context){
        if(instance ==null){
            instance =new AppProperties();
            try (InputStream is = context.getAssets().open("main.properties")) {
                Properties props = new Properties();
                props.load(is);

                instance.properties = props;
                instance.loadAgentNameMap(props.getProperty("agent.name.map"));
                instance.loadDirectionMap(props.getProperty("direction.name.map"));
                // Example: db.name.prefix=' transit ' gives 'transit.db'.
                instance.dbName = props.getProperty("db.name.prefix").trim() + ".db";
                // Only 'true' in any case counts as true; a value such as 'yes' gives false, and a
                // missing key gives true.
                instance.displayAgent = props.getProperty("agent.display", "true").equalsIgnoreCase("true");
                double lat = Double.parseDouble(props.getProperty("default.loc.lat"));
                double lon = Double.parseDouble(props.getProperty("default.loc.lon"));
                instance.defaultLoc = new GeoCoordinate(lat, lon);
                System.out.println("default location: " + instance.defaultLoc.toString());
                instance.showTripHeadSign = props.getProperty("show.trip_headsign", "true").equalsIgnoreCase("true");
                instance.routeDisplayClass = props.getProperty("route.display.class", "");
                instance.stopDisplayClass = props.getProperty("stop.display.class", "");
                instance.dataAccessLayerClass = props.getProperty("dal.class", "");
                instance.agentIconSelectorClass = props.getProperty("agent.icon.selector.class", "");
                instance.realtimeBusServiceClass = props.getProperty("realtime.bus.service.class", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static AppProperties getInstance(){
        return instance;
    }
    public String getAgentName(int agentId){
       return agentNameMap.get(agentId);
    }
    public int getAgentIcon(int agentId){
       Integer res = agentIconMap.get(agentId);
        // Agents without an icon entry map to 0.
        return res==null?0:res.intValue();
    }

    public GeoCoordinate getDefaultLocation(){
        return this.defaultLoc;
    }
    public String getDBName(){
        return this.dbName;
    }
    public String getDirection(int directionId){
        return this.directionIdMap.get(directionId);
    }
    private void loadAgentNameMap(String valueStr){
        loadIdNameMap(valueStr,agentNameMap);
    }
    private void loadDirectionMap(String valueStr){
        loadIdNameMap(valueStr,directionIdMap);
    }
    /**
     * The value is comma-separated id:name pairs, e.g. '1:Northbound,2:Southbound' stores 1 as
     * 'Northbound' and 2 as 'Southbound'. Names are trimmed but ids are not, so ' 2:South' fails
     * in parseInt. A null or empty value leaves the map unchanged, and a pair without a colon
     * throws ArrayIndexOutOfBoundsException.
     */
    private void loadIdNameMap(String valueStr, IIntKeyMapAdapter<String> idNameMap){
        if(valueStr !=null && !valueStr.isEmpty()){
            String[] entries = valueStr.split(",");
            for(String entry : entries){
                String[] idAndName = entry.split(":");
                idNameMap.put(Integer.parseInt(idAndName[0]), idAndName[1].trim());
            }
        }
    }
    public boolean displayAgent(){
        return this.displayAgent;
    }

    public boolean showTripHeadSign(){
        return this.showTripHeadSign;
    }

    public String getRouteDisplayClass() {
        return routeDisplayClass;
    }

    public String getDataAccessLayerClass() {
        return this.dataAccessLayerClass;
    }

    public String getStopDisplayClass(){
        return this.stopDisplayClass;
    }

    public String getAgentIconSelectorClass() {
        return this.agentIconSelectorClass;
    }

    public String getRealtimeBusServiceClass() {
        return this.realtimeBusServiceClass;
    }

    public String getRealtimeBusServiceUrl(){
        return this.properties.getProperty("realtime.bus.service.url");
    }

    public String getRealtrimeBusServiceAppKey(){
        return this.properties.getProperty("realtime.bus.service.appkey");
    }
    public DisplayUnit getDisplayUnit(){
        // Only 'us' in any case, or a missing key, gives US; any other value, e.g. 'metric' or
        // 'uk', gives Metric.
        return this.properties.getProperty("gui.display.unit","us").equalsIgnoreCase("us")?DisplayUnit.US:DisplayUnit.Metric;
    }

    /**
     * A realtime feed counts as present whenever a service class name is configured; the URL and
     * app key are not checked.
     */
    public boolean hasRealtimeBusFeed() {
        String clsName = this.getRealtimeBusServiceClass();
        return  clsName!=null && !clsName.isEmpty();
    }

    /**
     * Ids are trimmed, so '3, 7' gives {3, 7}; an empty or missing property gives an empty set.
     */
    public Set<Integer> getAgentsHavingRtFeed() {
        String pstr = this.properties.getProperty("realtime.bus.agents","");
        if(pstr.isEmpty()){
            return new HashSet<>();
        }else{
            String[] ids = pstr.split(",");
            Set<Integer> res = new HashSet();
            for(String id:ids){
                res.add(Integer.parseInt(id.trim()));
            }
            return res;
        }
    }

    /**
     * Empty string when unset; AdMobHelper passes the value straight to the ad view.
     */
    public String getGenericAdMobId(){
        return this.properties.getProperty("admob_id","");
    }
    public String getVehicleLocationAdMobId(){
        return this.properties.getProperty("admob_vehicle_location_id","");
    }

    public String getRtServiceFactoryClassName() {
        return this.properties.getProperty("realtime.servicefactory.class","");
    }

    /**
     * Unlike getAgentsHavingRtFeed, ids are not trimmed here, so '3, 7' throws
     * NumberFormatException on ' 7'.
     */
    public Set<Integer> getAgentIdsForAlerts() {
        Set<Integer> res = new HashSet<>();
        String pstr = this.properties.getProperty("realtime.bus.alerts.agentId","");
        if(pstr.isEmpty()) {
            return res;
        }else {
            String[] ids = pstr.split(",");
            for(String id : ids){
                res.add(Integer.parseInt(id));
            }
        }
        return res;
    }
}
