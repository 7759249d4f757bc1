/*
 * Tests the epidemic model in propagation: threshold formulas on graphs with known degree moments,
 * the random per-node infection and recovery rules, and the 84-day files each scenario writes
 * under scenarios/. Random rules are retried by jusquAuChangement until the count moves, and fixed
 * outcomes are checked over 500 draws. Tests that read scenario files delete the scenarios
 * directory first.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.IntUnaryOperator;

import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;
import org.junit.jupiter.api.Test;

class propagationTest {

    /** Applies the rule until the count changes; a rule drawn at 1/7 or 1/14 fires well within the bound. */
    private static int jusquAuChangement(IntUnaryOperator regle, int nbrInfection) {
        // Returns the first value that differs from the input; after 2000 unchanged draws it
        // returns the input itself, so the caller's assertion fails instead of looping forever.
        for (int essai = 0; essai < 2000; essai++) {
            int apres = regle.applyAsInt(nbrInfection);
            if (apres != nbrInfection) {
                return apres;
            }
        }
        return nbrInfection;
    }

    private static void supprimerScenarios() {
        File dossier = new File("scenarios");
        File[] fichiers = dossier.listFiles();
        // listFiles returns null when the directory does not exist. The files go first because
        // File.delete only removes an empty directory.
        if (fichiers != null) {
            for (File f : fichiers) {
                f.delete();
            }
        }
        dossier.delete();
    }

    @Test
    void seuilDuReseauAleatoireVautUnSurDegreMoyenPlusUn() {
        // An average degree of 6 gives 1/(6+1) = 1/7; the expected value does not depend on the 50
        // nodes.
        assertEquals(1 / 7d, propagation.seuilEpidemiqueReseauAleatoire(6, 50), 1e-12);
    }

    @Test
    void seuilEpidemiqueEstLeRapportDesMomentsDuDegre() {
        // a star: centre of degree 3, three leaves of degree 1, so <k> = 1.5 and <k²> = 3
        Graph etoile = new SingleGraph("etoile");
        etoile.addNode("c");
        for (String feuille : List.of("a", "b", "d")) {
            etoile.addNode(feuille);
            etoile.addEdge(feuille, "c", feuille);
        }

        assertEquals(3.0, propagation.moyenneDegreCarre(etoile), 1e-12);
        // <k²> = (9+1+1+1)/4 = 3 and <k> = 6/4 = 1.5, so <k>/<k²> = 0.5.
        assertEquals(0.5, propagation.seuilEpidemique(etoile), 1e-6);
    }

    @Test
    void chaqueScenarioEcritQuatreVingtQuatreJours() throws Throwable {
        supprimerScenarios();
        for (int scenario = 1; scenario <= 3; scenario++) {
            // Scenario 2 uses the random network and the others the preferential-attachment graph,
            // yet all three files are named scenarioBarbasi<n>.dat.
            Graph graphe = scenario == 2 ? propagation.reseauAleatoire(4, 200) : propagation.reseauBarbasi(3F, 200);
            if (scenario == 1) {
                propagation.propagationScenario1(graphe);
            } else if (scenario == 2) {
                propagation.propagationScenario2(graphe);
            } else {
                String sortie = AppTest.sortie(() -> propagation.propagationScenario3(graphe));
                // on a hub graph some neighbours are picked twice; each immunised node counts once
                long immunises = graphe.nodes().filter(n -> n.hasAttribute("immunise")).count();
                double degreMoyen = graphe.nodes().filter(n -> !n.hasAttribute("immunise"))
                        .mapToInt(Node::getDegree).average().getAsDouble();
                // The line separator after the count stops a printed 120 from matching an expected
                // 12. The degree mean is taken over non-immunised nodes only.
                assertTrue(sortie.contains("Nombre d'immunise : " + immunises + System.lineSeparator()), sortie);
                assertTrue(sortie.contains("Le degre moyen du graphe modifié est : " + degreMoyen), sortie);
            }

            List<String> lignes = Files.readAllLines(Path.of("scenarios", "scenarioBarbasi" + scenario + ".dat"));
            // Each line is "day count", one per day for days 1 to 84, and each count lies between
            // 0 and the node count.
            assertEquals(84, lignes.size());
            for (int jour = 1; jour <= 84; jour++) {
                String[] ligne = lignes.get(jour - 1).split(" ");
                assertEquals(jour, Integer.parseInt(ligne[0]));
                int nbrInfect = Integer.parseInt(ligne[1]);
                assertTrue(nbrInfect >= 0 && nbrInfect <= graphe.getNodeCount(), lignes.get(jour - 1));
            }
            // the last day's count is the number of nodes left infected
            long infectes = graphe.nodes().filter(n -> n.hasAttribute("infecte")).count();
            assertEquals(infectes, Long.parseLong(lignes.get(83).split(" ")[1]));
        }
    }

    @Test
    void estInfecteNAugmenteLeCompteQuePourUnNoeudSain() {
        Graph graphe = new SingleGraph("g");
        Node immunise = graphe.addNode("immunise");
        immunise.setAttribute("immunise", new Object[]{true});
        Node infecte = graphe.addNode("infecte");
        infecte.setAttribute("infecte", new Object[]{true});
        Node sain = graphe.addNode("sain");

        for (int essai = 0; essai < 500; essai++) {
            assertEquals(5, propagation.estInfecte(immunise, 5));
            assertEquals(5, propagation.estInfecte(infecte, 5));
        }
        assertFalse(immunise.hasAttribute("infecte"));

        // A healthy node eventually goes from 5 to 6 and gains infecte. Only the attribute's
        // presence is checked, not its Object[] value.
        assertEquals(6, jusquAuChangement(n -> propagation.estInfecte(sain, n), 5));
        assertTrue(sain.hasAttribute("infecte"));
    }

    @Test
    void estImmuniseNeGueritQuUnInfecteQuiPeutEtreReinfecte() {
        Graph graphe = new SingleGraph("g");
        Node sain = graphe.addNode("sain");
        Node infecte = graphe.addNode("infecte");
        infecte.setAttribute("infecte", new Object[]{true});

        for (int essai = 0; essai < 500; essai++) {
            // Recovery never changes the count for a node that is not infected.
            assertEquals(5, propagation.estImmunise(sain, 5));
        }

        assertEquals(4, jusquAuChangement(n -> propagation.estImmunise(infecte, n), 5));
        // Recovery takes the count from 5 to 4 and removes infecte without adding immunise, so the
        // node can be infected again, raising 4 back to 5.
        assertFalse(infecte.hasAttribute("infecte"));
        assertFalse(infecte.hasAttribute("immunise"));

        assertEquals(5, jusquAuChangement(n -> propagation.estInfecte(infecte, n), 4));
    }

    @Test
    void ecrireDataFichierCreeSonDossierEtEcraseLAncienFichier() throws Exception {
        supprimerScenarios();
        // The first call must recreate the deleted scenarios directory. The second call, for the
        // same number 7, replaces the content rather than appending to it.
        propagation.ecrireDataFichier(new StringBuilder("1 1\n2 3\n"), 7);
        propagation.ecrireDataFichier(new StringBuilder("1 2\n"), 7);

        assertEquals("1 2\n", Files.readString(Path.of("scenarios", "scenarioBarbasi7.dat")));
    }
}
