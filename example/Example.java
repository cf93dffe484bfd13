// The one example: it does the host's part (a class whose method is a comparison Sub, and a BA
// for it) and uses the library as an app would. After the build, run:
//   java -cp target/classes example/Example.java
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import flm.b4a.datacollection.CollectionSerializer;
import flm.b4a.datacollection.Pair;
import flm.b4a.datacollection.TreeMap;
import flm.b4a.datacollection.TreeSet;

public class Example {
	/** The comparison Sub: shorter Strings first, then alphabetical order. */
	public int ByLength(Object a, Object b) {
		String s1 = (String) a, s2 = (String) b;
		return s1.length() != s2.length() ? s1.length() - s2.length() : s1.compareTo(s2);
	}

	public static void main(String[] args) throws Exception {
		BA ba = new BA(new Example());
		TreeMap map = new TreeMap();
		map.Initialize2(ba, "ByLength");
		map.Put("banana", 3);
		map.Put("fig", 1);
		map.Put("apple", 2);
		System.out.println("dcTreeMap by length: " + map);
		Pair pair = map.GetPairAt(1);
		System.out.println("GetPairAt(1): " + pair.getFirst() + " = " + pair.getSecond());

		TreeSet set = new TreeSet();
		set.Initialize();
		set.Add(30);
		set.Add(10);
		set.Add(20);
		System.out.println("dcTreeSet in natural order: " + set);

		Map m = new Map();
		m.Initialize();
		m.Put("name", "Ada");
		m.Put("year", 1815);
		CollectionSerializer serializer = new CollectionSerializer();
		byte[] bytes = serializer.MapToCompressedBytes(m);
		Map back = serializer.CompressedBytesToMap(bytes);
		System.out.println("Map read back from " + bytes.length + " compressed bytes: " + back.getObject());
	}
}
