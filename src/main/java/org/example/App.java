/*
 * Loads an undirected edge-list file into a GraphStream graph and prints its basic measures, then
 * writes its degree distribution to a data file. The same measures can also be taken on generated
 * random and Barabási-Albert graphs. Those two methods also estimate the mean distance by running
 * breadth-first searches from 1000 randomly picked start nodes. distributionDistances uses the
 * same sampling but writes the relative frequency of each distance to a second file. All methods
 * are static and share no state; each takes or builds its own graph, and only main fixes the order
 * of calls.
 */
package org.example;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

import org.graphstream.algorithm.Toolkit;
import org.graphstream.algorithm.generator.BarabasiAlbertGenerator;
import org.graphstream.algorithm.generator.Generator;
import org.graphstream.algorithm.generator.RandomGenerator;
import org.graphstream.graph.BreadthFirstIterator;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.DefaultGraph;
import org.graphstream.graph.implementations.SingleGraph;
import org.graphstream.stream.file.FileSource;
import org.graphstream.stream.file.FileSourceEdge;

/**
 *
 * cette classe fait la simulation de tous les graphes et l'estimation de toutes les quentités
 *
 *
 */

public class App
{

    /**
     *cette fonction c'est pour mesuré la base de chaque graphe
     *  le nombre de noeuds
     * le nombre de liens
     * le degre moyen
     * la connectité
     * c'est toutes les informations qu'on a besoin pour chaque graphe
     */
    public static void mesureBase (Graph graphe){
        
        System.out.println("le nombre de noeuds du graphe est : "+graphe.getNodeCount());
        System.out.println("le nombre de liens du graphe est : "+graphe.getEdgeCount());
        // For an undirected graph the average degree is 2E/N, e.g. 100 nodes and 300 edges give
        // 6.0.
        System.out.println("le degre moyen du graphe est : "+ Toolkit.averageDegree(graphe));
        System.out.println("la coefficient de clustering est : "+ Toolkit.averageClusteringCoefficient(graphe));
        // True only when every node can reach every other node, i.e. the graph has a single
        // component.
        System.out.println("est ce que le graphe est connexe : "+ Toolkit.isConnected(graphe));

    }

    /**
     * c'est une fonction qui permet de donné la distribution de degré des grqpge
     * on calcule la distribution de degré grace à la fonction degreeDistribution de l'outil qui nous a été donné ,Toolkit
     * elle retourne un tableau
     * on parcourt le tableau pour donné la fréquence d'un degré , on a enregistré la distribution dans un fichier
     */
    public static void distributionDegre (Graph graphe) {

        // dd[k] is the number of nodes whose degree is exactly k, so the array length is the
        // highest degree plus one.
        int[] dd = Toolkit.degreeDistribution(graphe);

        try {
            // The relative file name resolves against the working directory, and each call
            // overwrites the previous file.
            PrintWriter fichier = new PrintWriter(new FileWriter("distributionDegre.dat"));
            fichier.write("La probabilité qu'un nœud choisi au hasard ait degré k : ");
            fichier.println();
            for (int k = 0; k < dd.length; k++) {
                // Each line is k followed by the share of nodes with that degree; e.g. 30 nodes of
                // degree 2 in a 100-node graph write "2   0.3".
                fichier.write(k + "   " + (double) dd[k] / graphe.getNodeCount());
                fichier.println();
            }
            fichier.close();
        } catch (Exception e) {
            // On failure the trace is printed and the method returns normally, so the file may be
            // partial or absent.
            e.printStackTrace();
        }
    }
    /**
     * c'est une fonction qui permet de donné la distribution de distance des grqpge
     * on calcule la distribution de distance grace à la fonction iterator de l'outil qui nous a été donné , graphstream
     * on prend pleins de noeud afin d'avoir une valeur convenable à la distribution
     * on parcourt les distances pour donné la fréquence d'une distance , on a enregistré la distribution dans un fichier
     */

    public static void distributionDistances (Graph graphe) throws IOException {

        // Maps a breadth-first depth to how many visited nodes were found at that depth, summed
        // over all sampled start nodes.
        HashMap<Integer, Integer> distr = new HashMap<Integer, Integer>();

        int nb = 0;
        // Start nodes are drawn independently, so the same node can be sampled more than once.
        for (int i = 0; i < 1000; i++) { // I prend 1000 noeuds pris au hasard
            Node depart = Toolkit.randomNode(graphe);
            BreadthFirstIterator it = new BreadthFirstIterator(depart);
            while (it.hasNext()) {
                Node next = it.next();
                // Depth counts hops from depart; depart itself has depth 0, so every search adds
                // one count to distance 0, and only nodes in depart's component are ever reached.
                int dist = it.getDepthOf(next);
                int num;

                if (distr.get(dist) != null) {
                    num = distr.get(dist);
                } else {
                    num = 0;
                }
                distr.put(dist, num + 1);
                // nb counts every visit across all 1000 searches and is the denominator that turns
                // counts into frequencies.
                nb++;
            }
        }//Traitement du Hashmap et écriture de celui-ci dans le fichier.

        File distDistances = new File("distributionDistances.dat");

        if (!distDistances.exists()) {
            distDistances.createNewFile();
        }

        // The FileWriter is opened without append, so any existing content is replaced.
        FileWriter f = new FileWriter(distDistances.getAbsoluteFile());
        BufferedWriter b = new BufferedWriter(f);

        // Keys come out in HashMap order, which need not be ascending distance.
        for (int distance : distr.keySet()) {
            // Locale.US forces a dot as decimal separator; e.g. distance 3 seen 250 times out of
            // nb = 1000 writes 3 followed by 0.25000000.
            b.write(String.format(Locale.US, "%6d%20.8f%n", distance, (double) distr.get(distance) / nb));
        }

        b.close();
    }

    /**
     *  c'est la méthode aleatoire le réseau générer en metant en € param le dégre moyn et le nobre de noeud
     * on applique tt les méthodes de mesure de base
     * on calcule la distance moyenne du reseau par la méthode iterator
     */
    public static void reseauAleatoire(double degreMoyen ,int nbNoeud)
    {
        System.out.println("Réseau avec la méthode aleatoire : ");
        SingleGraph graph = new SingleGraph("Random");
        // The generator is given the target average degree; each nextEvents call below advances it
        // by one step.
        Generator gen = new RandomGenerator(degreMoyen);

        gen.addSink(graph);
        gen.begin();
        for (int i = 0; i < nbNoeud; i++) {
            gen.nextEvents();
        }
        gen.end();

        // These lines print the same measures as mesureBase, applied to the generated graph.
        System.out.println("le nombre de noeuds du graphe est : "+ graph.getNodeCount());
        System.out.println("le nombre de liens du graphe est : "+ graph.getEdgeCount());
        System.out.println("le degre moyen du graphe est : "+ Toolkit.averageDegree(graph));
        System.out.println("la coefficient de clustering est : "+ Toolkit.averageClusteringCoefficient(graph));
        System.out.println("est ce que le graphe est connexe : "+ Toolkit.isConnected(graph));
        double somme = 0;
        int nbr = 0;

        for (int i = 0; i < 1000; i++) { // i prend 1000 noeuds pris au hasard
            Node depart = Toolkit.randomNode(graph);
            BreadthFirstIterator it = new BreadthFirstIterator(depart);
            while (it.hasNext()) {
                Node next = it.next();
                somme += it.getDepthOf(next);
                nbr ++;
            }
        }

        // Averages the depth over all visits, including each start node's own depth of 0, and only
        // over nodes reachable from each start.
        double moyenne = somme/nbr;
        System.out.println("la distance moyenne : " + moyenne);
    }

    /**
     *  c'est la méthode d'attachemnt préférentiel ou Barbaci le réseau générer en metant en € param le dégre moyn et le nobre de noeud
     * on applique tt les méthodes de mesure de base
     * on calcule la distance moyenne du reseau par la méthode iterator
     */
    public static void reseauBarbasi(float degreMoyen ,int nbNoeud)
    {
        System.out.println("Réseau avec la méthode d'attachement préférentiel (Barabasi-Albert)  : ");
        SingleGraph graph = new SingleGraph("Barabàsi-Albert");
        // The cast truncates the float, so 6.622F becomes 6.
        Generator gen = new BarabasiAlbertGenerator((int)degreMoyen);

        gen.addSink(graph);
        gen.begin();
        for (int i = 0; i < nbNoeud; i++) {
            gen.nextEvents();
        }
        gen.end();

        System.out.println("le nombre de noeuds du graphe est : "+ graph.getNodeCount());
        System.out.println("le nombre de liens du graphe est : "+ graph.getEdgeCount());
        System.out.println("le degre moyen du graphe est : "+ Toolkit.averageDegree(graph));
        System.out.println("la coefficient de clustering est : "+ Toolkit.averageClusteringCoefficient(graph));
        System.out.println("est ce que le graphe est connexe : "+ Toolkit.isConnected(graph));
        double somme = 0;
        int nbr = 0;

        for (int i = 0; i < 1000; i++) { // i prend 1000 noeuds pris au hasard
            Node depart = Toolkit.randomNode(graph);
            BreadthFirstIterator it = new BreadthFirstIterator(depart);
            while (it.hasNext()) {
                Node next = it.next();
                somme += it.getDepthOf(next);
                nbr ++;
            }
        }

        double moyenne = somme/nbr;
        System.out.println("la distance moyenne : " + moyenne);
    }


    /**
     * Reads the edge list into graph, prints its base measures, then writes the degree
     * distribution file.
     */
    public static void main( String ... args ) throws IOException {

        String filePath = "com-dblp.ungraph.txt";
        DefaultGraph graph = new DefaultGraph("g");

        FileSource fs = new FileSourceEdge();
        fs.addSink(graph);

        // Selects the Swing backend for any later graph display.
        System.setProperty("org.graphstream.ui", "swing");

        // A read error ends main, so no measures or degree file are produced for a partial graph.
        try {
            fs.readAll(filePath);
        } finally {
            // Detaching the graph in finally stops the source from sending further events to it,
            // whether or not the read succeeded.
            fs.removeSink(graph);
        }

        mesureBase(graph);
        distributionDegre(graph);
    }
}
