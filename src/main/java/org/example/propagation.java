/*
 * Estimates epidemic thresholds and simulates a virus spreading through a graph in daily steps,
 * where an infected node reaches each neighbour with probability 1/7 and any infected node is
 * cured with probability 1/14. Node state lives only in the "infecte" and "immunise" attributes on
 * the graph's nodes, and estInfecte and estImmunise read and change them while returning the
 * updated infection count. The three scenario methods differ only in who is immunised beforehand:
 * nobody, a random half of nodes, or a random neighbour of a random half of nodes. Each scenario
 * writes its per-day counts through ecrireDataFichier. main loads the edge-list graph, prints its
 * rates and threshold, then runs scenario 3 on a generated Barabási-Albert graph.
 */
package org.example;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.graphstream.algorithm.Toolkit;
import org.graphstream.algorithm.generator.BarabasiAlbertGenerator;
import org.graphstream.algorithm.generator.Generator;
import org.graphstream.algorithm.generator.RandomGenerator;
import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.DefaultGraph;
import org.graphstream.graph.implementations.SingleGraph;
import org.graphstream.stream.file.FileSource;
import org.graphstream.stream.file.FileSourceEdge;

public class propagation {
    /**
    * c'est une fonction qui donne en sortie le seuil epedemique d'un réseau aleatoire généré avec les parametres donnés
    */
    public static double seuilEpidemiqueReseauAleatoire(double degreMoyen ,int nbNoeud)
    {
        System.out.println("Réseau aleatoire :");
        SingleGraph graph = new SingleGraph("Random");
        // The graph is generated but never read afterwards; the returned threshold depends only on
        // degreMoyen.
        Generator gen = new RandomGenerator(degreMoyen);

        gen.addSink(graph);
        gen.begin();
        for ( int i=0; i<nbNoeud; i++) {
            gen.nextEvents();
        }
        gen.end();

        // For a random network the threshold is 1/(<k>+1); e.g. degreMoyen 6 gives 1/7 ≈ 0.143.
        double seuilEpidemique = 1/(degreMoyen+1);
        System.out.println("le seuil epidemique est : " + seuilEpidemique);
        return seuilEpidemique;
    }
    public static double seuilEpidemique(Graph graph){
        System.out.println("Notre réseau initiale :");

        // The value is cast to float before being stored as double, so it carries float precision.
        double degreMoyen = (float) Toolkit.averageDegree(graph);
        System.out.println("le degre moyen du graphe est : "+degreMoyen);

        double degreMoyenCarre = moyenneDegreCarre(graph);
        System.out.println("le degre moyen carre du graphe est : "+ degreMoyenCarre);

        // The threshold is <k>/<k²>; e.g. degrees 1, 2, 3 give 2 / (14/3) ≈ 0.43.
        double seuilEpidemique = degreMoyen / degreMoyenCarre;

        System.out.println("le seuil epidemique est : " + seuilEpidemique);

        return seuilEpidemique;

    }
    /**
     * c'est une fonction qui donne en sortie la moyenne des degres au carre du graph
     */
    public static double moyenneDegreCarre(Graph graph){
        double somme = 0;
        double nbrNoeuds = graph.getNodeCount();
        for(Node n : graph){
            // Adds the square of each node's degree; e.g. degree 3 contributes 9.
            somme += n.getDegree() * n.getDegree();
        }
        // With no nodes this is 0.0/0.0, which evaluates to NaN instead of throwing.
        return somme/nbrNoeuds;

    }
    /**
     * c'est une fonction qui infecte le noeud avec une certaine probabilité et donne en sortie le nombre d'infectés mis à jour
     */
    public static int estInfecte(Node node , int nbrInfection){
        // A fresh draw per call gives each call a 5/35 = 1/7 chance to try infecting.
        double proba = Math.random();
        double envoieMail = 5/35d; //0.1428571428
        if(proba < envoieMail){
            // Immunised or already infected nodes are left as they are, so the count rises only on
            // a new infection.
            if(!node.hasAttribute("immunise") && !node.hasAttribute("infecte")){
                node.setAttribute("infecte", new Object[]{true });
                nbrInfection++;
            }
        }
        return nbrInfection;
    }
    /**
     * c'est une fonction qui guérit le noeud infecté avec une certaine probabilité et donne en sortie le nombre d'infectés mis à jour
     */
    public static int estImmunise(Node node , int nbrInfection){
        // Each call has a 5/70 = 1/14 chance to cure.
        double proba = Math.random();
        double antiVirus = 5/70d; //0.07142857142
        if(proba < antiVirus){
            // Curing only removes "infecte" and never sets "immunise", so a cured node can be
            // infected again on a later day.
            if(node.hasAttribute("infecte")){
                node.removeAttribute("infecte");
                nbrInfection--;
            }
        }
        return nbrInfection;

    }
    /**
     * écrire les informations dans le fichier
     */
    public static void ecrireDataFichier(StringBuilder data, int nbrSce) throws IOException {

        // The scenario number selects the file, e.g. nbrSce 2 writes
        // ./scenarios/scenarioBarbasi2.dat.
        File fichier = new File("./scenarios/scenarioBarbasi"+nbrSce+".dat");
        fichier.getParentFile().mkdirs();
        if (!fichier.exists()) {
            fichier.createNewFile();
        }

        // The false flag opens the file in overwrite mode, so a rerun replaces earlier results for
        // that scenario.
        FileWriter fw = new FileWriter(fichier.getAbsoluteFile(),false);
        BufferedWriter bw = new BufferedWriter(fw);

        bw.write(data.toString());
        bw.close();

    }
    public static void propagationScenario1(Graph graph) throws IOException {
        // Node at index 0 is the single initial infection, which is why the count starts at 1.
        Node s = graph.getNode(0);
        s.setAttribute("infecte", new Object[]{true });
        int nbrInfect = 1;
        StringBuilder data = new StringBuilder();
        int i=0;
        // Runs 84 daily steps; each step is one full sweep over all nodes.
        while( i<84){

            // State changes in place during the sweep, so a node infected earlier in the same
            // sweep can spread the virus when the iteration reaches it later that day.
            for(Node n : graph){
                    if(n.hasAttribute("infecte")){
                        for(Edge e : n){
                            // Each edge is tried separately, so a node with degree d gets d
                            // chances to infect its neighbours per day.
                            Node voisin = e.getOpposite(n);
                            nbrInfect = estInfecte(voisin,nbrInfect);
                        }
                    }
                    // Every node gets a cure draw, but it changes nothing unless the node is
                    // infected.
                    nbrInfect = estImmunise(n,nbrInfect);
                }
            i++;
            // Each output line is the day number (1 to 84) and the infected count at the end of
            // that day.
            data.append(i).append(" ").append(nbrInfect).append(System.getProperty("line.separator"));
            }

        ecrireDataFichier(data,1);
    }
    public static void propagationScenario2(Graph graph) throws IOException {

        int nbrImmunise = 0;
        StringBuilder data = new StringBuilder();
        for(Node n : graph){
            // The expression yields 1 or 2 with about equal chance, so roughly half the nodes are
            // immunised.
            int rand = (int) ((Math.random() * (2)) + 1);
            if(rand==1) {
                // estInfecte skips nodes carrying "immunise", so these nodes never catch the
                // virus.
                n.setAttribute("immunise", new Object[]{true});
                nbrImmunise++;
            }
        }
        Node s = graph.getNode(0);
        s.setAttribute("infecte", new Object[]{true });
        int nbInfect = 1;
        int i=0;
        while( i<84){
                for(Node n : graph){

                    if(n.hasAttribute("infecte")){
                        for(Edge e : n){
                            Node voisin = e.getOpposite(n);
                            nbInfect = estInfecte(voisin,nbInfect);
                        }
                    }
                    nbInfect = estImmunise(n,nbInfect);
                }
            i++;
            data.append(i).append(" ").append(nbInfect).append(System.getProperty("line.separator"));
            }

        ecrireDataFichier(data,2);

        // The degree moments are recomputed over non-immunised nodes only, giving the threshold of
        // the network the virus can actually use.
        double degreMoyen = 0;
        double somme = 0;
        for (Node n:graph) {
            if(!(n.hasAttribute("immunise"))){
            degreMoyen += n.getDegree();
            somme +=  n.getDegree() * n.getDegree();
            }
        }
        // Subtracting the immunised count gives the number of nodes included in the sums above.
        int nbrNoeuds = graph.getNodeCount() - nbrImmunise;
        degreMoyen = degreMoyen/nbrNoeuds;
        double degreMoyenCarre = somme/nbrNoeuds;
        System.out.println("Le degre moyen du graphe modifié est : "+degreMoyen);
        System.out.println("Le degre moyen carre du graphe est : "+ degreMoyenCarre);
        System.out.println("Seuil épidémique du réseau modifié est : "+degreMoyen / degreMoyenCarre);

    }
    public static void propagationScenario3(Graph graph) throws IOException {

        int nbrImmunise = 0;
        int nbrChoix = 0;
        StringBuilder data = new StringBuilder();
        double degreMoyenG0 = 0;
        double degreMoyenG1 = 0;

        for(Node n : graph){
            int rand = (int) ((Math.random() * (2)) + 1);
            // Nodes with no edges are skipped, since there would be no neighbour to pick.
            if(rand==1 && n.edges().count() != 0) {
                // The index falls in [0, degree-1]; e.g. 3 edges give index 0, 1 or 2.
                int voisin = (int)(Math.random() * ((n.edges().count())));
                // A neighbour picked a second time is already immunised and is not counted again.
                if(!n.getEdge(voisin).getOpposite(n).hasAttribute("immunise")) {
                    nbrImmunise++;
                }
                n.getEdge(voisin).getOpposite(n).setAttribute("immunise", new Object[]{true});
                nbrChoix++;
                // Group 0 sums the degrees of the chooser nodes and group 1 the degrees of the
                // neighbours they picked, one pair per selection.
                degreMoyenG0 += n.getDegree() ;
                degreMoyenG1 += n.getEdge(voisin).getOpposite(n).getDegree();
            }
        }
        Node s = graph.getNode(0);
        s.setAttribute("infecte", new Object[]{true });
        int nbrInfect = 1;
        int i=0;
        while(i<84){
            for(Node n : graph){
                if(n.hasAttribute("infecte")){
                    for(Edge e : n){
                        Node voisin = e.getOpposite(n);
                        nbrInfect = estInfecte(voisin,nbrInfect);
                    }
                }
                nbrInfect = estImmunise(n,nbrInfect);
            }
            System.out.println("Jour "+ i +" nombre infecte : "+nbrInfect + " Nombre d'immunise : "+ nbrImmunise);
            i++;
            data.append(i).append(" ").append(nbrInfect).append(System.getProperty("line.separator"));
        }

        ecrireDataFichier(data,3);
        double degreMoyen = 0;
        double somme = 0;
        for (Node n:graph) {
            if(!(n.hasAttribute("immunise"))){
                degreMoyen += n.getDegree();
                somme +=  n.getDegree() * n.getDegree();
            }
        }
        // Both group sums are divided by the number of selections made above.
        degreMoyenG0 = degreMoyenG0/nbrChoix;
        degreMoyenG1 = degreMoyenG1/nbrChoix;
        System.out.println("Le degre moyen du groupe 0 : "+ degreMoyenG0);
        System.out.println("Le degre moyen du groupe 1 : "+ degreMoyenG1);
        int nbrNoeuds = graph.getNodeCount() - nbrImmunise;
        degreMoyen = degreMoyen/nbrNoeuds;
        double degreMoyenCarre = somme/nbrNoeuds;
        System.out.println("Le degre moyen du graphe modifié est : "+degreMoyen);
        System.out.println("Le degre moyen carre du graphe est : "+ degreMoyenCarre);
        System.out.println("Seuil épidémique du réseau modifié est : "+degreMoyen / degreMoyenCarre);

    }

    /**
     *  c'est la méthode aleatoire le réseau générer en metant en € param le dégre moyn et le nobre de noeud
     * elle retourne le graphe généré
     */
    public static Graph reseauAleatoire(double degreMoyen ,int nbNoeud)
    {
        System.out.println("Réseau avec la méthode aleatoire : ");
        SingleGraph graph = new SingleGraph("Random");
        Generator gen = new RandomGenerator(degreMoyen);

        gen.addSink(graph);
        gen.begin();
        for (int i = 0; i < nbNoeud; i++) {
            gen.nextEvents();
        }
        gen.end();

        return graph;
       }

    /**
     *  c'est la méthode d'attachemnt préférentiel ou Barbaci le réseau générer en metant en € param le dégre moyn et le nobre de noeud
     * elle retourne le graphe généré
     */
    public static Graph reseauBarbasi(float degreMoyen ,int nbNoeud)
    {
        System.out.println("Réseau avec la méthode d'attachement préférentiel (Barabasi-Albert)  : ");
        SingleGraph graph = new SingleGraph("Barabàsi-Albert");
        Generator gen = new BarabasiAlbertGenerator((int)degreMoyen);
        gen.addSink(graph);
        gen.begin();
        for (int i = 0; i < nbNoeud; i++) {
            gen.nextEvents();
        }
        gen.end();

        return graph;
    }

    public static void main( String[] args ) throws IOException {

        String filePath = "com-dblp.ungraph.txt";
        DefaultGraph graph = new DefaultGraph("g");

        FileSource fs = new FileSourceEdge();
        fs.addSink(graph);

        System.setProperty("org.graphstream.ui", "swing");

        try {
            fs.readAll(filePath);
        } finally {
            fs.removeSink(graph);
        }
        int nbNoeuds = graph.getNodeCount();
        System.out.println("le nombre de noeuds du graphe est : "+nbNoeuds);
        int nbEdges = graph.getEdgeCount();
        System.out.println("le nombre de liens du graphe est : "+nbEdges);

        double degreMoyen = Toolkit.averageDegree(graph);
        System.out.println("le degre moyen du graphe est : "+degreMoyen);

        // B and U are 5/35 and 5/70 rounded, matching the probabilities in estInfecte and
        // estImmunise; their ratio landa is about 2.0.
        double B =  0.1428;
        System.out.println("la probabilité de trassmission : "+ B);

        double U =  0.0714;
        System.out.println("la probabilité d'etre remis : "+ U);

        double landa =  B/U ;
        System.out.println("le taux de propagation du virus : "+ landa);

        // Prints <k>, <k²> and the <k>/<k²> threshold of the loaded graph so they can be compared
        // with landa.
        seuilEpidemique(graph);

        // Inside reseauBarbasi, 6.622F is truncated to 6 for the generator, which then runs 317080
        // steps.
        Graph Barbasi = reseauBarbasi(6.622F, 317080);
        propagationScenario3(Barbasi);
    }
}
