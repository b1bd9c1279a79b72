package de.melvafen.pollenflug.classes;

import de.melvafen.pollenflug.entity.Coord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The cities shown on the pollen maps. germany lists the zips of the national map, regions the
 * zips of each regional map keyed by the region's zip (the zips PollenMapFragment opens a regional
 * map for), all padded to five digits as the data service takes them. coordinates and
 * coordinates_region place each city on the national and the regional map, in units of a 320 wide
 * map; they are keyed by the zip as the data service answers it, as a number without the leading
 * zero ("1067").
 */
public class Cities {

    public static final ArrayList<String> germany = new ArrayList<>();
    public static final Map<String, ArrayList<String>> regions = new HashMap<>();
    public static final Map<String, Coord> coordinates = new HashMap<>();
    public static final Map<String, Coord> coordinates_region = new HashMap<>();

    static {
        // national map: 320 units wide, cities placed by longitude and latitude
        add(germany, coordinates, "01067", "Dresden", 264, 217);
        add(germany, coordinates, "10178", "Berlin", 253, 143);
        add(germany, coordinates, "18055", "Rostock", 213, 64);
        add(germany, coordinates, "20095", "Hamburg", 146, 91);
        add(germany, coordinates, "24103", "Kiel", 150, 52);
        add(germany, coordinates, "28195", "Bremen", 108, 115);
        add(germany, coordinates, "30159", "Hannover", 137, 151);
        add(germany, coordinates, "39104", "Magdeburg", 197, 163);
        add(germany, coordinates, "44147", "Dortmund", 66, 194);
        add(germany, coordinates, "50667", "Köln", 49, 223);
        add(germany, coordinates, "60311", "Frankfurt", 104, 265);
        add(germany, coordinates, "66111", "Saarbrücken", 50, 309);
        add(germany, coordinates, "70173", "Stuttgart", 120, 332);
        add(germany, coordinates, "80331", "München", 196, 364);
        add(germany, coordinates, "90402", "Nürnberg", 180, 298);
        add(germany, coordinates, "99084", "Erfurt", 178, 221);
        // regional map of Sachsen
        add(region("01067"), coordinates_region, "01067", "Dresden", 186, 106);
        add(region("01067"), coordinates_region, "04600", "Altenburg", 66, 115);
        add(region("01067"), coordinates_region, "02625", "Bautzen", 248, 88);
        add(region("01067"), coordinates_region, "09111", "Chemnitz", 111, 138);
        add(region("01067"), coordinates_region, "08056", "Zwickau", 72, 154);
        // regional map of Berlin und Brandenburg
        add(region("10178"), coordinates_region, "10178", "Berlin", 192, 156);
        add(region("10178"), coordinates_region, "14467", "Potsdam", 163, 173);
        add(region("10178"), coordinates_region, "15230", "Frankfurt (Oder)", 287, 181);
        add(region("10178"), coordinates_region, "14776", "Brandenburg", 122, 171);
        add(region("10178"), coordinates_region, "15890", "Eisenhüttenstadt", 294, 207);
        // regional map of Mecklenburg-Vorpommern
        add(region("18055"), coordinates_region, "18055", "Rostock", 133, 91);
        add(region("18055"), coordinates_region, "18439", "Stralsund", 205, 63);
        add(region("18055"), coordinates_region, "17406", "Usedom", 268, 119);
        // regional map of Hamburg und Schleswig-Holstein
        add(region("20095"), coordinates_region, "20095", "Hamburg", 195, 233);
        add(region("20095"), coordinates_region, "24103", "Kiel", 206, 122);
        // regional map of Niedersachsen und Bremen
        add(region("28195"), coordinates_region, "28195", "Bremen", 141, 93);
        add(region("28195"), coordinates_region, "30159", "Hannover", 196, 162);
        // regional map of Sachsen-Anhalt
        add(region("39104"), coordinates_region, "39104", "Magdeburg", 133, 178);
        add(region("39104"), coordinates_region, "06844", "Dessau", 200, 232);
        // regional map of Nordrhein-Westfalen
        add(region("50667"), coordinates_region, "50667", "Köln", 103, 221);
        add(region("50667"), coordinates_region, "44147", "Dortmund", 144, 147);
        add(region("50667"), coordinates_region, "53111", "Bonn", 114, 248);
        add(region("50667"), coordinates_region, "40210", "Düsseldorf", 89, 185);
        // regional map of Hessen
        add(region("60311"), coordinates_region, "60311", "Frankfurt", 122, 301);
        add(region("60311"), coordinates_region, "63739", "Aschaffenburg", 177, 325);
        add(region("60311"), coordinates_region, "63619", "Bad Orb", 201, 279);
        add(region("60311"), coordinates_region, "65183", "Wiesbaden", 70, 307);
        // regional map of Saarland und Rheinland-Pfalz
        add(region("66111"), coordinates_region, "66111", "Saarbrücken", 121, 334);
        // regional map of Baden-Württemberg
        add(region("70173"), coordinates_region, "70173", "Stuttgart", 177, 163);
        add(region("70173"), coordinates_region, "75172", "Pforzheim", 130, 147);
        add(region("70173"), coordinates_region, "72762", "Reutlingen", 180, 206);
        add(region("70173"), coordinates_region, "76133", "Karlsruhe", 101, 130);
        // regional map of Bayern
        add(region("80331"), coordinates_region, "80331", "München", 170, 235);
        add(region("80331"), coordinates_region, "86150", "Augsburg", 130, 214);
        add(region("80331"), coordinates_region, "83471", "Berchtesgaden", 255, 281);
        add(region("80331"), coordinates_region, "90402", "Nürnberg", 140, 116);
        // regional map of Thüringen
        add(region("99084"), coordinates_region, "99084", "Erfurt", 135, 126);

    }

    private static ArrayList<String> region(String zip) {
        if (!regions.containsKey(zip)) {
            regions.put(zip, new ArrayList<String>());
        }
        return regions.get(zip);
    }

    private static void add(ArrayList<String> zips, Map<String, Coord> coords, String zip, String name, int x, int y) {
        zips.add(zip);
        Coord coord = new Coord();
        coord.setName(name);
        coord.setCoordXMDPI(x);
        coord.setCoordYMDPI(y);
        coords.put(String.valueOf(Integer.parseInt(zip)), coord);
    }
}
