/*
 * Tests App's graph measures by capturing what each call prints and reading the .dat files it
 * leaves in the working directory; sortie is the shared capture helper, also used by
 * propagationTest.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.graphstream.graph.Graph;
import org.graphstream.graph.implementations.SingleGraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class AppTest {

    /** Runs the code with System.out captured and returns what it printed. */
    static String sortie(Executable code) throws Throwable {
        PrintStream avant = System.out;
        ByteArrayOutputStream tampon = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once, and the finally block restores the
        // old stream even if the code throws, so later tests still print normally.
        System.setOut(new PrintStream(tampon, true, StandardCharsets.UTF_8));
        try {
            code.execute();
        } finally {
            System.setOut(avant);
        }
        return tampon.toString(StandardCharsets.UTF_8);
    }

    @Test
    void mainMesureLeGrapheLuEtEcritSaDistributionDeDegre() throws Throwable {
        // a triangle 1-2-3 with a tail 3-4: degrees 2, 2, 3, 1
        Files.writeString(Path.of("com-dblp.ungraph.txt"), "# FromNodeId\tToNodeId\n1\t2\n2\t3\n1\t3\n3\t4\n");
        // Deleted first so the check below sees only a file written during this run.
        Files.deleteIfExists(Path.of("distributionDegre.dat"));

        String sortie = sortie(() -> App.main());

        assertTrue(sortie.contains("le nombre de noeuds du graphe est : 4"), sortie);
        assertTrue(sortie.contains("le nombre de liens du graphe est : 4"), sortie);
        assertTrue(sortie.contains("le degre moyen du graphe est : 2.0"), sortie);
        // Mean of the local coefficients: nodes 1 and 2 score 1, node 3 has one link among its
        // three neighbour pairs (1/3), and node 4 scores 0, so 2.333/4 = 0.58333.
        assertTrue(sortie.contains("la coefficient de clustering est : 0.58333"), sortie);
        assertTrue(sortie.contains("est ce que le graphe est connexe : true"), sortie);
        // Degrees 1, 2, 2 and 3 over four nodes give 0.25, 0.5 and 0.25, and the file also lists
        // degree 0 with 0.0.
        assertEquals(List.of("La probabilité qu'un nœud choisi au hasard ait degré k : ",
                "0   0.0", "1   0.25", "2   0.5", "3   0.25"),
                Files.readAllLines(Path.of("distributionDegre.dat")));
    }

    @Test
    void lesReseauxGeneresAffichentLeursMesuresEtLeurDistanceMoyenne() throws Throwable {
        String aleatoire = sortie(() -> App.reseauAleatoire(4, 200));
        String barabasi = sortie(() -> App.reseauBarbasi(3F, 200));

        for (String sortie : List.of(aleatoire, barabasi)) {
            assertTrue(sortie.contains("le nombre de noeuds du graphe est : "), sortie);
            assertTrue(sortie.contains("est ce que le graphe est connexe : "), sortie);
            // Everything after the label is parsed as the number, so the distance must be the last
            // thing printed.
            double distance = Double.parseDouble(sortie.split("la distance moyenne : ")[1].trim());
            assertTrue(distance > 0 && distance < 200, sortie);
        }
        // the preferential-attachment graph grows connected, one node per step
        assertTrue(barabasi.contains("est ce que le graphe est connexe : true"), barabasi);
    }

    @Test
    void distributionDistancesDonneLaFrequenceDeChaqueDistance() throws Exception {
        Graph complet = new SingleGraph("K4");
        for (String id : List.of("a", "b", "c", "d")) {
            complet.addNode(id);
        }
        for (String lien : List.of("ab", "ac", "ad", "bc", "bd", "cd")) {
            complet.addEdge(lien, lien.substring(0, 1), lien.substring(1));
        }
        Files.deleteIfExists(Path.of("distributionDistances.dat"));

        App.distributionDistances(complet);

        List<String> lignes = Files.readAllLines(Path.of("distributionDistances.dat"));
        assertEquals(2, lignes.size());
        // K4's 16 ordered pairs, self-pairs included, give 4 at distance 0 and 12 at distance 1,
        // hence 0.25 and 0.75. The expected lines use the same format pattern, so the decimal
        // separators match under any locale.
        assertTrue(lignes.contains(String.format("%6d%20.8f", 0, 0.25)), lignes.toString());
        assertTrue(lignes.contains(String.format("%6d%20.8f", 1, 0.75)), lignes.toString());
    }
}
