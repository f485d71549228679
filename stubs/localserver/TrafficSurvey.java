package localserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the traffic survey service (open.host /opentsp/gis/api/tmc/citylist and
 * cityboard): the city list is the provinces and cities of the region table that the engine
 * stand-ins share (stubs/nativestub/regions.csv; a municipality's city is its city node); the board
 * is asked for by the city's short name (北京 for 北京市, as the program sends it), and a known
 * city's board is a plain grey image (the traffic itself is not rebuilt), sized by the asked
 * padding, with the current time.
 */
final class TrafficSurvey {

	private TrafficSurvey() {
	}

	static Object answer(LocalServer.Request r) throws Exception {
		// rows: id, parent, level, adminCode, special, name, pinyin, lon, lat, ...
		List<String[]> regions = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File("stubs/nativestub/regions.csv").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				regions.add(line.split(","));
			}
		}
		switch (r.path) {
		case "/opentsp/gis/api/tmc/citylist":
			JSONArray provinces = new JSONArray();
			for (String[] province : regions) {
				if (province[2].equals("1")) {
					JSONArray cities = new JSONArray();
					for (String[] city : regions) {
						if (city[2].equals("2") && city[1].equals(province[0])) {
							cities.put(city(city));
						}
					}
					provinces.put(city(province).put("cities", cities));
				}
			}
			return LocalServer.data(provinces);
		case "/opentsp/gis/api/tmc/cityboard":
			String name = r.get("city");
			for (String[] city : regions) {
				if (city[2].equals("2") && !name.isEmpty() && city[5].startsWith(name)) {
					int padding = r.get("padding").isEmpty() ? 0 : Integer.parseInt(r.get("padding"));
					BufferedImage board = new BufferedImage(400 + 2 * padding, 300 + 2 * padding, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = board.createGraphics();
					g.setColor(Color.LIGHT_GRAY);
					g.fillRect(0, 0, board.getWidth(), board.getHeight());
					g.dispose();
					return LocalServer.data(new JSONObject().put("image", LocalServer.png(board))
							.put("time", new SimpleDateFormat("yyyyMMddHHmm").format(new Date())).put("interval", "300"));
				}
			}
			return LocalServer.code(602);
		default:
			return null;
		}
	}

	/** A region as the list gives it: id, name and centre in 1/100000 degrees. */
	private static JSONObject city(String[] region) throws Exception {
		return new JSONObject().put("id", Integer.parseInt(region[0])).put("name", region[5])
				.put("lon", Math.round(Double.parseDouble(region[7]) * 1e5)).put("lat", Math.round(Double.parseDouble(region[8]) * 1e5));
	}
}
